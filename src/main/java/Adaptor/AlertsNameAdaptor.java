/*
 * Shows the alerts as cards, each with a name, a count and a balloon icon chosen by the alert's
 * status. At bind time the alert id is stored as the card's tag. The click listener, set once in
 * MyViewHolder, reads that tag and the item at the holder's current adapter position to open
 * GenericFeedActivity. That activity is started for a result with request code 1 on the activity
 * given to the constructor.
 */
package Adaptor;

import Modal.AlertsName;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.mivotro.konnectinsightsalerts.GenericFeedActivity;
import com.mivotro.konnectinsightsalerts.R;

import java.util.List;

public class AlertsNameAdaptor extends RecyclerView.Adapter<AlertsNameAdaptor.MyViewHolder> {

    List<AlertsName> alertsNameList;
    Activity activity;

    public AlertsNameAdaptor(List<AlertsName> alertsNameList, Activity activity) {
        this.alertsNameList = alertsNameList;
        this.activity = activity;
    }

    @Override
    public AlertsNameAdaptor.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alerts_name_sample, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlertsNameAdaptor.MyViewHolder holder, int position) {
        AlertsName alertsName = alertsNameList.get(position);
        Log.d( "AlertName " + alertsName.getAlertsName(), alertsName.getAlertId());
        // Status is compared in lower case, so "New" and "NEW" both match. "new" shows the new
        // balloon with a white count, and "read" shows the read balloon with a blue count; any
        // other status sets neither.
        switch (alertsName.getAlertStatus().toLowerCase()) {
            case "new":
                holder.chatBaloon.setImageResource(R.drawable.gid_chat_new);
                holder.alertsCount.setTextColor(Color.WHITE);
                break;
            case "read":
                holder.chatBaloon.setImageResource(R.drawable.gid_chat_read);
                holder.alertsCount.setTextColor(Color.parseColor("#0498E2"));
                break;
        }
        holder.alertsName.setText(alertsName.getAlertsName());
        holder.alertsCount.setText(alertsName.getAlertsCount());
        // The tag lets the listener, created once per holder, get the id of whichever item the
        // holder shows now.
        holder.cardView.setTag(alertsName.getAlertId());
    }

    @Override
    public int getItemCount() {
        return alertsNameList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView alertsName;
        private TextView alertsCount;
        private ImageView chatBaloon;
        CardView cardView;

        private MyViewHolder(View itemView) {
            super(itemView);
            chatBaloon = itemView.findViewById(R.id.img_view_chat_baloon);
            alertsName = itemView.findViewById(R.id.txt_alerts_name);
            alertsCount = itemView.findViewById(R.id.txt_alerts_count);

            cardView = itemView.findViewById(R.id.card_view_alertsName);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent alertFeedIntent = new Intent(v.getContext(), GenericFeedActivity.class);
                    alertFeedIntent.putExtra("alertId", String.valueOf(cardView.getTag()));
                    // getAdapterPosition is read at click time, so it follows rebinding rather
                    // than the position the holder was created for.
                    alertFeedIntent.putExtra("alertName", alertsNameList.get(getAdapterPosition()).getAlertsName());
                    // Request code 1 is what the calling activity receives in onActivityResult for
                    // this launch.
                    activity.startActivityForResult(alertFeedIntent, 1);
                }
            });

        }
    }
}
