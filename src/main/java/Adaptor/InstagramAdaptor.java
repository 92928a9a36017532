/*
 * Shows Instagram posts as cards in a RecyclerView in one of two modes, chosen by which
 * constructor built the adapter. Given an InstagramModal list plus user id and token, it shows
 * those items; given a RecentModal list, it shows recent posts. onBindViewHolder and getItemCount
 * both test whether recentModalsList is null to pick the list. In either mode a card tap opens
 * InstagramApprovalDetails with the item's fields as extras. The first mode adds the schedule ids,
 * and the second adds reference "recent".
 */
package Adaptor;

import Modal.InstagramModal;
import Modal.RecentModal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.mivotro.konnectinsightsalerts.InstagramApprovalDetails;
import com.mivotro.konnectinsightsalerts.R;

import java.util.List;

/**
 * Each instance sets only one of the two lists; the other stays null, and that null decides the
 * mode.
 */
public class InstagramAdaptor extends RecyclerView.Adapter<InstagramAdaptor.MyViewHolder> {
    private List<InstagramModal> instagramModalList;
    Activity activity;
    String userId,accesstoken;
    TabLayout tabLayout;
    private List<RecentModal> recentModalsList;

    /**
     * Approval mode: recentModalsList stays null, so binding and counting use instagramModalList.
     */
    public InstagramAdaptor(List<InstagramModal> instagramModalList, String userId, String accesstoken, Activity activity) {

        this.instagramModalList = instagramModalList;
        this.userId = userId;
        this.accesstoken = accesstoken;
        this.activity = activity;

    }

    /**
     * Recent mode: userId, accesstoken and instagramModalList stay null, and the non-null
     * recentModalsList switches binding and counting to it.
     */
    public InstagramAdaptor(List<RecentModal> recentModalsList, Activity activity) {
        this.recentModalsList = recentModalsList;
        this.activity = activity;
    }

    @NonNull
    @Override
    public InstagramAdaptor.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //Inflate the layout, initialize the View Holder
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.instagram_sample, parent, false);
        InstagramAdaptor.MyViewHolder holder = new InstagramAdaptor.MyViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // The platform icon view only supplies a context for Glide; this adapter never sets its
        // image.
        final Context context = holder.profileType.getContext();
        // A null recent list means the adapter was built with the InstagramModal constructor.
        if(this.recentModalsList == null ){
            final InstagramModal instagramModal = instagramModalList.get(position);
            // Set item views based on views based on the data model
            holder.screenName.setText(instagramModal.getScreenname());
            holder.UserName.setText(instagramModal.getUserName());
            holder.Time.setText(instagramModal.getTime());
            // Shorten long messages to the end of the word running past 70 characters
            if (instagramModal.getMessage().length() <= 70)
            {
                holder.message.setText(instagramModal.getMessage());
            }
            else
            {
                // Cuts at the end of the word that runs past character 70. Example: if the first
                // space at or past index 70 is at index 74, i = 4 and the first 74 characters are
                // shown.
                String lessText = instagramModal.getMessage().substring(70,instagramModal.getMessage().length());
                int i = lessText.indexOf(" ");
                if( i != -1)
                {
                    String  sub_substring = lessText.substring(0,i);
                    holder.message.setText(instagramModal.getMessage().substring(0,70) + sub_substring);
                }
                else
                {
                    // No space after index 70, so the full message is shown.
                    holder.message.setText(instagramModal.getMessage());
                }

            }


            // Loads the poster's image cropped to a circle.
            Glide.with(context).load(instagramModal.getUserImageurl()).apply(RequestOptions.circleCropTransform()).into(holder.ProfileImage);

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fields are re-read at click time using the position given to this bind, and
                    // both the schedule post id and the schedule detail id go into the extras.
                    String userName = instagramModalList.get(position).getUserName();
                    String time = instagramModalList.get(position).getTime();
                    String screenName = instagramModalList.get(position).getScreenname();
                    String message = instagramModalList.get(position).getMessage();
                    String userImage = instagramModalList.get(position).getUserImageurl();
                    String schedulePostId = instagramModalList.get(position).getSchedulePostId();
                    String scheduleDetailId = instagramModalList.get(position).getSheduleDetailId();
                    String attachments = instagramModalList.get(position).getAttachments();

                    Intent intent = new Intent(v.getContext(), InstagramApprovalDetails.class);
                    intent.putExtra("userName",userName);
                    intent.putExtra("time",time);
                    intent.putExtra("screenName",screenName);
                    intent.putExtra("message",message);
                    intent.putExtra("userImage",userImage);
                    intent.putExtra("schedulePostId",schedulePostId);
                    intent.putExtra("scheduleDetailId",scheduleDetailId);
                    intent.putExtra("attachments",attachments);
                    // position is the holder's current adapter position, and size is the list
                    // length at the time of the tap.
                    intent.putExtra("position",holder.getAdapterPosition());
                    intent.putExtra("size",instagramModalList.size());
                    activity.startActivity(intent);

                }
            });

        }
        else
        {
            // Recent mode binds a RecentModal with the same text and image rules as the approval
            // branch.
            final RecentModal recentModal = recentModalsList.get(position);
            // Set item views based on views based on the data model
            holder.screenName.setText(recentModal.getScreenname());
            holder.UserName.setText(recentModal.getUserName());
            holder.Time.setText(recentModal.getTime());
            // Shorten long messages to the end of the word running past 70 characters
            if (recentModal.getMessage().length() <= 70)
            {
                holder.message.setText(recentModal.getMessage());
            }
            else
            {
                // Same word-end cut as above: the first space at or past index 70 ends the shown
                // text, and if there is no such space the whole message is shown.
                String lessText = recentModal.getMessage().substring(70,recentModal.getMessage().length());
                int i = lessText.indexOf(" ");
                if( i != -1)
                {
                    String  sub_substring = lessText.substring(0,i);
                    holder.message.setText(recentModal.getMessage().substring(0,70) + sub_substring);
                }
                else
                {
                    holder.message.setText(recentModal.getMessage());
                }

            }


            Glide.with(context).load(recentModal.getUserImageurl()).apply(RequestOptions.circleCropTransform()).into(holder.ProfileImage);

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recent items send no schedule ids; instead reference is set to "recent" so
                    // the details screen can tell which mode it was opened from.
                    String userName = recentModalsList.get(position).getUserName();
                    String time = recentModalsList.get(position).getTime();
                    String screenName = recentModalsList.get(position).getScreenname();
                    String message = recentModalsList.get(position).getMessage();
                    String userImage = recentModalsList.get(position).getUserImageurl();
                    String attachments = recentModalsList.get(position).getAttachments();


                    Intent intent = new Intent(v.getContext(), InstagramApprovalDetails.class);
                    intent.putExtra("userName",userName);
                    intent.putExtra("time",time);
                    intent.putExtra("screenName",screenName);
                    intent.putExtra("message",message);
                    intent.putExtra("userImage",userImage);
                    intent.putExtra("attachments",attachments);
                    intent.putExtra("position",holder.getAdapterPosition());
                    // size reflects recentModalsList here, not instagramModalList, which is null
                    // in this mode.
                    intent.putExtra("size",recentModalsList.size());
                    intent.putExtra("reference","recent");
                    activity.startActivity(intent);

                }
            });
        }




    }

    @Override
    public int getItemCount() {
        // Uses the same null test as onBindViewHolder so the count always matches the list being
        // bound.
        if(recentModalsList == null){
            return instagramModalList.size();
        }
        else {
            return recentModalsList.size();
        }
    }


    /**
     * Holds the views of one instagram_sample row; unlike the approval rows it has no approve or
     * reject buttons.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView ProfileImage;
        public TextView UserName;
        public TextView screenName;
        public TextView message;

        public TextView Time;



        CardView cardView;
        public ImageView profileType;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ProfileImage = itemView.findViewById(R.id.insta_user_image);
            UserName = itemView.findViewById(R.id.insta_user_name);
            screenName = itemView.findViewById(R.id.insta_screenname);
            message = itemView.findViewById(R.id.insta_message);
            Time = itemView.findViewById(R.id.insta_time);
            profileType = itemView.findViewById(R.id.insta_platform_icon);


            // The card is the click target that opens the details screen.
            cardView = itemView.findViewById(R.id.card_view_insta);
        }
    }
}
