/*
 * Shows a support conversation in a RecyclerView with two row types: a message input form, and a
 * message sent by the user or a reply from support. Each SupportMessage carries its own view type
 * (1 for the input form, 2 for a message), which getItemViewType returns, so input and messages
 * share one list. When the send button is tapped, the input holder validates the text, posts it
 * through the API with the stored device id, and on success inserts a local copy through
 * addMessage just before the last list item and refreshes the list. The message list is the
 * caller's list, so messages added here also appear there.
 */
package com.cyrovex.wahvideos.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.api.ApiClient;
import com.cyrovex.wahvideos.api.ApiService;
import com.cyrovex.wahvideos.model.ApiResponse;
import com.cyrovex.wahvideos.model.SupportMessage;
import com.cyrovex.wahvideos.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import es.dmoral.toasty.Toasty;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this default list with the caller's list.
     */
    public List<SupportMessage> messages = new ArrayList<>();
    private Activity activity;
    public Context context;
    public String userId;
    public SupportAdapter(List<SupportMessage> messages, Activity activity,Context context,String userId) {
        this.messages = messages;
        this.activity= activity;
        this.context = context;
        this.userId = userId;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = null;
        // The layout comes from the view type stored on each message; the input holder also gets
        // the context and userId it needs for sending.
        switch (viewType) {
            // message input row
            case 1:
                v = inflater.inflate(R.layout.support, parent, false);
                holder = new SupportInputHolder(v,context,userId);
                break;
            // sent message or support reply
            case 2:
                v = inflater.inflate(R.layout.devloper_responce_adapter, parent, false);
                holder = new SupportReplyHolder(v);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 2:
                SupportMessage message = messages.get(position);
                SupportReplyHolder replyHolder = (SupportReplyHolder) holder;
                Log.d("My ::: "," REPLAY :: "+message.getIsReplay());
                // getIsReplay is compared as a string with "0": 0 marks the user's own message,
                // shown as "You", and any other value marks a support reply. Both branches set
                // every color, so a recycled row does not keep the other style.
                if(message.getIsReplay().toString().equals("0")){
                    replyHolder.titleText.setText("You");

                    replyHolder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    replyHolder.messageText.setTextColor(Color.parseColor("#212121"));
                    replyHolder.dateText.setTextColor(Color.parseColor("#212121"));
                    replyHolder.titleText.setTextColor(Color.parseColor("#000000"));
                }else{
                    replyHolder.titleText.setText("Support Team");

                    replyHolder.cardView.setCardBackgroundColor(Color.parseColor("#538FDE"));
                    replyHolder.messageText.setTextColor(Color.parseColor("#ffffff"));
                    replyHolder.dateText.setTextColor(Color.parseColor("#ffffff"));
                    replyHolder.titleText.setTextColor(Color.parseColor("#000000"));

                }
                replyHolder.messageText.setText(message.getMessage());
                // The created value is shown as-is; messages added locally after sending show
                // "Now".
                replyHolder.dateText.setText(message.getCreated());
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        SupportMessage message = messages.get(position);
        // Each message supplies its own view type, so neighbouring positions can use different row
        // layouts.
        return message.getViewType();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public void addMessage(SupportMessage sentMessage) {
        // Inserts at index size-1, before the current last item, so with [a, b, input] the new
        // message lands between b and input; an empty list gives index -1, which List.add rejects
        // with IndexOutOfBoundsException. The caller has to notify the RecyclerView afterwards.
        messages.add(messages.size() - 1, sentMessage);
    }

    public class SupportInputHolder extends RecyclerView.ViewHolder {
        public Context context;
        public String userId;
        private EditText messageInput;
        private TextInputLayout messageLayout;
        private Button sendButton;

        private boolean validateMessage() {
            // Fails when the trimmed text is empty or the raw text is shorter than 3 characters,
            // so "ab" and three spaces fail while "  a" passes; a failure sets the error on the
            // layout and a pass clears it with setErrorEnabled(false).
            if (messageInput.getText().toString().trim().isEmpty() || messageInput.getText().length() < 3) {
                messageLayout.setError("Your message is too short");
                return false;
            } else {
                messageLayout.setErrorEnabled(false);
            }
            return true;
        }

        /**
         * Validates after each edit so the error appears and clears while the user types; the
         * switch on the view id makes it act only for the message field.
         */
        public class MessageTextWatcher implements TextWatcher {
            private View view;

            private MessageTextWatcher(View view) {
                this.view = view;
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                switch (view.getId()) {
                    case R.id.support_input_message:
                        validateMessage();
                        break;
                }
            }
        }

        public void sendMessage() {
            // The device id is read from PreferenceStore under "device_id" on each send and goes
            // as the last addSupport argument, after two empty strings and the text.
            final PreferenceStore preferenceStore = new PreferenceStore(context);
            final String deviceId = preferenceStore.getString("device_id");
            Log.d("My :: ", "SEr P " + deviceId);
            if (validateMessage()) {
                // Read once, so the listed row holds the text that was sent.
                final String text = messageInput.getText().toString();
                // A fresh ApiService is created for each send, and enqueue runs the request
                // asynchronously, with Retrofit delivering the callback on the main thread on
                // Android.
                ApiService apiService = ApiClient.getClient().create(ApiService.class);
                apiService.addSupport(
                        "",
                        "",
                        text,
                        deviceId
                        ).enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        // Only the HTTP success status is checked; the ApiResponse body is not
                        // inspected.
                        if(response.isSuccessful()){
                            Toasty.success(context, "Message has been sent successfully", Toast.LENGTH_SHORT).show();
                            // Add the sent message to the list and refresh it.
                            SupportMessage msg = new SupportMessage();
                            // The local copy gets view type 2 and reply flag 0, so
                            // onBindViewHolder shows it as one of the user's own messages.
                            msg.setViewType(2);
                            msg.setCreated("Now");
                            msg.setDeviceId(deviceId);
                            msg.setEmail("");
                            msg.setIsReplay(0);
                            msg.setMessage(text);
                            addMessage(msg);
                            messageInput.setText("");
                            // addMessage does not notify, so this refresh makes the inserted row
                            // appear.
                            notifyDataSetChanged();
                        }else{
                            Toasty.error(context, "Connection problem", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        // A network failure shows the same toast as an unsuccessful response, and
                        // the input text is kept.
                        Toasty.error(context, "Connection problem", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        public SupportInputHolder(View itemView,final Context context,final String userId) {
            super(itemView);
            this.context = context;
            this.userId = userId;
            messageInput = (EditText) itemView.findViewById(R.id.support_input_message);
            messageLayout = (TextInputLayout) itemView.findViewById(R.id.support_input_layout_message);
            sendButton = (Button) itemView.findViewById(R.id.support_button);

            // The watcher is attached once per inflated input row.
            messageInput.addTextChangedListener(new MessageTextWatcher(messageInput));

            // Send the typed message to support.
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendMessage();
                }
            });
        }
    }
    /**
     Shows a message the user has sent, or a reply from the support team.
     **/
    public static class SupportReplyHolder extends RecyclerView.ViewHolder{
        /**
         * These field initializers run after super(itemView), so itemView is already set when
         * findViewById is called.
         */
        private TextView titleText=(TextView)itemView.findViewById(R.id.title);
        private TextView messageText=(TextView)itemView.findViewById(R.id.support_message);
        private TextView dateText=(TextView)itemView.findViewById(R.id.support_date);
        CardView cardView=(CardView)itemView.findViewById(R.id.support_card);

        public SupportReplyHolder(View itemView) {
            super(itemView);
        }
    }
}
