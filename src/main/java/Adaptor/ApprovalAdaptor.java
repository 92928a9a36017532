/*
 * Shows a list of scheduled posts as cards in a RecyclerView and lets the user approve or reject
 * each pending one. onCreateViewHolder inflates approval_sample, and MyViewHolder looks up the row
 * views; it hides the action buttons when reference is "approved" or "rejected". onBindViewHolder
 * then fills a card from the ApprovalModal at that position. A card tap opens ApprovalDetails with
 * the item's fields as extras. An approve or reject tap hands the decision to PostRejectOrApprove,
 * removes the item from the shared list, and updates the tab badge count or shows the empty-state
 * layout.
 */
package Adaptor;

import GalsaTix.PostRejectOrApprove;

import Modal.ApprovalModal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.mivotro.konnectinsightsalerts.ApprovalDetails;
import com.mivotro.konnectinsightsalerts.R;

import java.util.List;

/**
 * Keeps a reference to the caller's list and removes items from it directly, so the caller's list
 * shrinks along with the adapter.
 */
public class ApprovalAdaptor extends RecyclerView.Adapter<ApprovalAdaptor.MyViewHolder> {

    private List<ApprovalModal> approvalModalList;
    /**
     * Passed as the first two entries of the request array sent on approve or reject.
     */
    String userId,accesstoken;
    Activity activity;
    TabLayout tabLayout;
    /**
     * Names the list this adapter serves; "approved" and "rejected" hide the action buttons in
     * every row, and the value is also forwarded to ApprovalDetails.
     */
    String reference;
    /**
     * Root view holding empty_pending_approvals, which is made visible once the last item is
     * removed; not the same as the row views inflated later.
     */
    View view;

    public ApprovalAdaptor(List<ApprovalModal> approvalModalList, String userId, String accesstoken, Activity activity, String reference, View view) {
        this.approvalModalList = approvalModalList;
        this.userId = userId;
        this.accesstoken = accesstoken;
        this.activity = activity;
        this.reference = reference;
        this.view = view;
    }

    @NonNull
    @Override
    public ApprovalAdaptor.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //Inflate the layout, initialize the View Holder
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.approval_sample, parent, false);
        ApprovalAdaptor.MyViewHolder holder = new ApprovalAdaptor.MyViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // Any row view would do here; the context is only used for the Glide image load.
        final Context context = holder.profileType.getContext();
        final ApprovalModal approvalModal = approvalModalList.get(position);

        // Set item views based on views based on the data model
       holder.screenName.setText(approvalModal.getScreenname());
       holder.UserName.setText(approvalModal.getUserName());
       holder.Time.setText(approvalModal.getTime());
        // Shorten long messages to the end of the word running past 70 characters
        if (approvalModal.getMessage().length() <= 70)
        {
            holder.message.setText(approvalModal.getMessage());
        }
        else
        {
            // The text after the first 70 characters is searched for a space, so the cut lands at
            // the end of a word. Example: a message whose first space at or past index 70 is at
            // index 76 gives i = 6, and the first 76 characters are shown. A space at index 70
            // itself gives i = 0 and exactly 70 characters.
            String lessText = approvalModal.getMessage().substring(70,approvalModal.getMessage().length());
            int i = lessText.indexOf(" ");
            if( i != -1)
            {
                String  sub_substring = lessText.substring(0,i);
                holder.message.setText(approvalModal.getMessage().substring(0,70) + sub_substring);
            }
            else
            {
                // No space after index 70 means the last word runs to the end, so the whole
                // message is shown uncut.
                holder.message.setText(approvalModal.getMessage());
            }

        }


       // The schedule post id is stored on both buttons so their click handlers read it from the
       // clicked view with getTag.
       holder.RejectButton.setTag(approvalModal.getShedulePostId());
       holder.Approvebutton.setTag(approvalModal.getShedulePostId());


       // Loads the poster's image cropped to a circle.
       Glide.with(context).load(approvalModal.getUserImageurl()).apply(RequestOptions.circleCropTransform()).into(holder.ProfileImage);

       // Only these three exact, case-sensitive values set an icon; any other value leaves the
       // icon view as it was.
       if(approvalModal.getProfileType().equals("Twitter"))
       {
           holder.profileType.setImageResource(R.drawable.twitter_gid);
       }
       else if(approvalModal.getProfileType().equals("Facebook"))
       {
           holder.profileType.setImageResource(R.drawable.facebook_gid);

       }
       else if(approvalModal.getProfileType().equals("Instagram")){
           holder.profileType.setImageResource(R.drawable.instagram_gid);

       }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are read again at click time using the position given to this bind. They
                // are sent as extras together with the holder's current adapter position and the
                // current list size.
                String userName = approvalModalList.get(position).getUserName();
                String time = approvalModalList.get(position).getTime();
                String screenName = approvalModalList.get(position).getScreenname();
                String message = approvalModalList.get(position).getMessage();
                String userImage = approvalModalList.get(position).getUserImageurl();
                String schedulePostId = approvalModalList.get(position).getShedulePostId();
                String attachments = approvalModalList.get(position).getAttachments();
                String profileType = approvalModalList.get(position).getProfileType();

                Intent intent = new Intent(v.getContext(),ApprovalDetails.class);
                intent.putExtra("reference",reference);
                intent.putExtra("userName",userName);
                intent.putExtra("time",time);
                intent.putExtra("screenName",screenName);
                intent.putExtra("message",message);
                intent.putExtra("userImage",userImage);
                intent.putExtra("schedulePostId",schedulePostId);
                intent.putExtra("attachments",attachments);
                intent.putExtra("profileType",profileType);
                intent.putExtra("position",holder.getAdapterPosition());
                intent.putExtra("size",approvalModalList.size());
                activity.startActivity(intent);


            }
        });


       holder.RejectButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // A row that is being removed or is not laid out reports NO_POSITION; returning
               // here keeps remove() from being called with -1.
               if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;

               // Request arguments in order: user id, access token, "false" for reject, and the
               // schedule post id taken from the button tag.
               String[] sendData = {userId,accesstoken,"false",String.valueOf(v.getTag())};
               new PostRejectOrApprove(v.getContext(),activity,null).execute(sendData);
               int indexPosition = holder.getAdapterPosition();

               // The item is removed locally right after the request is started, without waiting
               // for its result.
               approvalModalList.remove(indexPosition);
               notifyItemRemoved(indexPosition);
               // Rows after the removed one shift up, and rebinding them refreshes the position
               // their listeners captured at bind time. Example: removing index 1 from 4 items
               // calls notifyItemRangeChanged(1, 3).
               notifyItemRangeChanged(indexPosition,approvalModalList.size());

               // The badge lives in the custom view of the tab at index 2 in the host activity's
               // tabs layout, and that view must contain a newCount TextView.
               tabLayout = activity.findViewById(R.id.tabs);
               View badge_count = tabLayout.getTabAt(2).getCustomView();
               TextView newCount = badge_count.findViewById(R.id.newCount);

               // With no items left, the badge is hidden and the empty-state layout inside the
               // constructor's view is shown; otherwise the badge shows the remaining count.
               if (approvalModalList.size() == 0 ){
                   newCount.setVisibility(View.GONE);
                   RelativeLayout empty_pending_approvals = view.findViewById(R.id.empty_pending_approvals);
                   empty_pending_approvals.setVisibility(View.VISIBLE);

               }
               else{
                   newCount.setText(String.valueOf(approvalModalList.size()));
               }




           }
       });

       holder.Approvebutton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
               // Same flow as reject, with "true" as the third request argument.
               String[] sendData = {userId,accesstoken,"true",String.valueOf(v.getTag())};
               new PostRejectOrApprove(v.getContext(),activity,null).execute(sendData);
               int indexPosition = holder.getAdapterPosition();

               approvalModalList.remove(indexPosition);
               notifyItemRemoved(indexPosition);
               notifyItemRangeChanged(indexPosition,approvalModalList.size());

               tabLayout = activity.findViewById(R.id.tabs);
               View badge_count = tabLayout.getTabAt(2).getCustomView();
               TextView newCount = badge_count.findViewById(R.id.newCount);

               if (approvalModalList.size() == 0 ){
                   newCount.setVisibility(View.GONE);
                   RelativeLayout empty_pending_approvals = view.findViewById(R.id.empty_pending_approvals);
                   empty_pending_approvals.setVisibility(View.VISIBLE);

               }
               else{
                   newCount.setText(String.valueOf(approvalModalList.size()));
               }



           }
       });

    }

    @Override
    public int getItemCount() {
        // Reads the shared list directly, so removals made by the button handlers change the count
        // at once.
        return approvalModalList.size();
    }


    /**
     * Non-static inner class so its constructor can read the adapter's reference field; reference
     * must be non-null before any row is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView ProfileImage;
        public TextView UserName;
        public TextView screenName;
        public TextView message;

        public TextView Time;

        public Button RejectButton;
        public Button Approvebutton;
        CardView cardView;
        public ImageView profileType;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ProfileImage = itemView.findViewById(R.id.approval_user_image);
            UserName = itemView.findViewById(R.id.approval_user_name);
            screenName = itemView.findViewById(R.id.approve_screenname);
            message = itemView.findViewById(R.id.approval_message);
            Time = itemView.findViewById(R.id.approve_time);
            profileType = itemView.findViewById(R.id.approve_platform_icon);


            RejectButton = itemView.findViewById(R.id.approve_btn_reject);
            Approvebutton = itemView.findViewById(R.id.approve_btn_approve);
            // Rows in the approved or rejected lists are read-only, so both buttons are hidden;
            // any other reference leaves them visible.
            if(reference.equals("approved") || reference.equals("rejected")){
                Approvebutton.setVisibility(View.GONE);
                RejectButton.setVisibility(View.GONE);
            }
            cardView = itemView.findViewById(R.id.card_view_approval);
        }
    }
}
