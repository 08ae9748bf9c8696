/*
 * Draws the contact list as one flat list of Contact rows, where the view type picks the layout. A
 * contact row is built for type 1 and a header for any other type. A tap on a contact's button
 * reads ID_USER from PreferenceStore, encrypts the number with CipherHelper and calls follow or
 * invite. A code 200 reply marks the contact done and redraws; any other outcome shows a toast.
 * setContacts only swaps the list, so the caller must notify.
 */
package com.cyrovex.wahvideos.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.api.ApiClient;
import com.cyrovex.wahvideos.api.ApiService;
import com.cyrovex.wahvideos.model.ApiResponse;
import com.cyrovex.wahvideos.model.Contact;
import com.cyrovex.wahvideos.util.CipherHelper;
import com.cyrovex.wahvideos.util.PreferenceStore;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Rows of ContactDetailsActivity: view type 2 heads the contacts on the app and 3 the other contacts
 * (a header's id holds its section's count); type 1 is a contact with one button, Follow/Following
 * for an active contact and Invite/Invited for the others. The button sends the number encrypted.
 */
public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Contact> contacts;
    private Context context;

    public ContactAdapter(List<Contact> contacts, Context context) {
        this.contacts = contacts;
        this.context = context;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    @Override
    public int getItemViewType(int position) {
        return contacts.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            return new ContactViewHolder(li.inflate(R.layout.item_contact, parent, false));
        }
        // Any type other than 1 becomes a header: 2 picks the on-app layout, and every other
        // value, 3 included, picks the invite layout.
        return new HeaderViewHolder(li.inflate(viewType == 2 ? R.layout.item_contact_active_header
                : R.layout.item_contact_other_header, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Contact contact = contacts.get(position);
        // A header's id fills the string's format argument, so a type 2 header with id 4 shows
        // contacts_on_app formatted with 4. The return skips the button wiring, which a header
        // holder does not have.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).title.setText(context.getString(contact.getViewType() == 2
                    ? R.string.contacts_on_app : R.string.contacts_to_invite, contact.getId()));
            return;
        }
        ContactViewHolder h = (ContactViewHolder) holder;
        h.name.setText(contact.getName());
        h.number.setText(contact.getNumber());
        // Comparing with Integer.valueOf(1) makes a null isActive, following or isInvited count as
        // not 1, with no unboxing.
        final boolean active = Integer.valueOf(1).equals(contact.getIsActive());
        // done means the action already happened. Active 1 with following 1 gives a disabled
        // Following button; active 0 with isInvited 0 gives an enabled Invite button.
        boolean done = Integer.valueOf(1).equals(active ? contact.getFollowing() : contact.getIsInvited());
        h.action.setText(active ? (done ? R.string.contact_following : R.string.contact_follow) : (done ? R.string.contact_invited : R.string.contact_invite));
        h.action.setEnabled(!done);
        h.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs a signed-in user: ID_USER must hold a decimal id, because parseInt fails
                // on an empty string.
                Integer userId = Integer.parseInt(new PreferenceStore(context).getString("ID_USER"));
                // Both api calls receive the encrypted form, never the plain number.
                String number = new String(new CipherHelper().encrypt(contact.getNumber()));
                ApiService api = ApiClient.getClient().create(ApiService.class);
                (active ? api.addContactFollow(userId, number) : api.sendInvitation(userId, number)).enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        // On code 200 the Contact object itself changes, so the next bind shows
                        // the done label with the button disabled; notifyDataSetChanged rebinds
                        // every row.
                        if (response.isSuccessful() && response.body().getCode().equals(200)) {
                            if (active) {
                                contact.setFollowing(1);
                            } else {
                                contact.setIsInvited(1);
                            }
                            notifyDataSetChanged();
                        } else {
                            // A refused reply reuses onFailure with no throwable, so both paths
                            // show the same contacts_failed toast and leave the contact unchanged.
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        Toast.makeText(context, R.string.contacts_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /** A section header. */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        HeaderViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tvHeader);
        }
    }

    /** A contact row. */
    static class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView number;
        Button action;

        ContactViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tvContactName);
            number = (TextView) itemView.findViewById(R.id.tvContactNumber);
            action = (Button) itemView.findViewById(R.id.btnContactAction);
        }
    }
}
