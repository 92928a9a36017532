/*
 * Binds each alert feed item to a card in a RecyclerView. onBindViewHolder fills the author,
 * relative time, shortened title, platform icon, alert label and message, and wires tap handlers
 * that open the item or author link, show the full publish time, or expand the message. The colour
 * map given to the constructor, keyed by the item's social profile master id as text, tints the
 * alert-label background, with a grey fallback. Profile pictures load through Glide in loadImage,
 * and updateAlertSeenStatus restyles the card and its margin by whether the item was seen.
 * MyViewHolder looks up the row's views once so each bind reuses them.
 */
package Adaptor;

import Modal.AlertsFeedModal;

import Utils.GetPrettyDate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.mivotro.konnectinsightsalerts.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class AlertsFeedAdaptor extends RecyclerView.Adapter<AlertsFeedAdaptor.MyViewHolder> {
    /**
     * The caller's list is held, not copied, and getItemCount reads its size, so the caller must
     * notify the adapter after changing it.
     */
    ArrayList<AlertsFeedModal> alertsFeedModalList;
    /**
     * Values must be colour strings that Color.parseColor accepts, in the same form as the
     * "#7B7B79" fallback; the constructor replaces this initial empty map with the caller's map.
     */
    HashMap<String,String> colorHasMap=new HashMap<>();

    String alertNames;

    public AlertsFeedAdaptor(ArrayList<AlertsFeedModal> alertsFeedModalList, String alertNames,HashMap<String,String> colorHasMap) {
        this.alertsFeedModalList = alertsFeedModalList;
        this.alertNames = alertNames;
        this.colorHasMap=colorHasMap;
    }

    @Override
    public AlertsFeedAdaptor.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sample, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AlertsFeedAdaptor.MyViewHolder holder, int position) {
        // The context comes from the row's own view and is reused for Glide and for colour and
        // drawable lookups.
        final Context context = holder.ProfileImage.getContext();
        final AlertsFeedModal alertsFeedModal = alertsFeedModalList.get(position);

        // The numeric id is turned into text for the lookup, so id 2 reads the map entry under
        // "2".
        if(colorHasMap.containsKey(String.valueOf(alertsFeedModal.getSocialProfileMasterId()))){
            holder.gradientDrawable.setColor(Color.parseColor(colorHasMap.get( String.valueOf(alertsFeedModal.getSocialProfileMasterId()))));

        }
        else{
            holder.gradientDrawable.setColor(Color.parseColor("#7B7B79"));

        }
        Log.d("IMAGE URL",alertsFeedModal.getUserImage());

        if (alertsFeedModal.getUserImage().contains(".gif")) {
            loadImage(context, alertsFeedModal, holder);
        } else if (!alertsFeedModal.getUserImage().equals("")) {
            loadImage(context, alertsFeedModal, holder);
        } else {
            loadImage(context, alertsFeedModal, holder);
        }
        holder.title.setText(alertsFeedModal.getUserName());
        // The raw time string is turned into the relative text that GetPrettyDate returns; the
        // exact timestamp is shown only on long press.
        holder.Time.setText(new GetPrettyDate().differenceFromDate(alertsFeedModal.getTime()));

        // The item's title goes into the UserName view, cut to 20 characters: a 26-character title
        // shows its first 20 characters plus "...", and a title of exactly 20 is shown whole.
        if (alertsFeedModal.getTitle().length() > 20) {
            holder.UserName.setText(alertsFeedModal.getTitle().substring(0, 20) + "...");
        } else {
            holder.UserName.setText(alertsFeedModal.getTitle());
        }


        // Every branch either sets or clears platformImage, so a recycled row never keeps the
        // previous item's icon.
        switch(alertsFeedModal.getSocialProfileMasterId()){
            case 1:
                // For id 1 the icon is picked by the message type instead of the id; a type not
                // listed clears the icon.
                String messageType=alertsFeedModal.getMessageType();
                switch(messageType){
                    case "Blogs":
                        holder.platformImage.setImageResource(R.drawable.blog);
                        break;

                case "Consumer Forums":
                    holder.platformImage.setImageResource(R.drawable.complaint_forums);
                    break;

                case "News":
                    holder.platformImage.setImageResource(R.drawable.news);
                    break;

                case "Web Comments":
                    holder.platformImage.setImageResource(R.drawable.web_comment);
                    break;

                case "Forums":
                    holder.platformImage.setImageResource(R.drawable.forums);
                    break;
                case "Other - Web":
                    holder.platformImage.setImageResource(R.drawable.other_web);
                    break;

                    default:

                        holder.platformImage.setImageDrawable(null);
                        break;


                }
                break;
            case 2:
                holder.platformImage.setImageResource(R.drawable.twitter_gid);
                break;

            case 3:
                holder.platformImage.setImageResource(R.drawable.facebook_gid);
                break;

            case 4:
                holder.platformImage.setImageResource(R.drawable.google_plus_gid);
                break;
            case 6:
                holder.platformImage.setImageResource(R.drawable.instagram_gid);
                break;
            case 5:
                holder.platformImage.setImageResource(R.drawable.youtube_gid);
                break;

            case 9:
                holder.platformImage.setImageResource(R.drawable.inbox);
                break;
            case 10:
                holder.platformImage.setImageResource(R.drawable.playstore_icon);
                break;

            default:
                holder.platformImage.setImageDrawable(null);
                break;
        }
        // Long topic profile ids are cut to 10 characters plus "..", so "ABCDEFGHIJKL" gives a
        // label such as "News(ABCDEFGHIJ..)".
        String tpid=alertsFeedModal.getTopicProfileId();
        if(alertsFeedModal.getTopicProfileId().length()>10){
            tpid=alertsFeedModal.getTopicProfileId().substring(0,10)+"..";
        }
        holder.alertName.setText(alertsFeedModal.getMessageType()+"("+tpid+")");


        // Listeners are set again on every bind and capture this position's item, so a recycled
        // row always acts on the item it now shows.
        holder.Time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty link makes the tap do nothing.
                if (!alertsFeedModal.getLink().equals("")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(alertsFeedModal.getLink()));
                    v.getContext().startActivity(intent);

                }

            }
        });
        holder.Time.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String publishTime=null;
                SimpleDateFormat simpleDateFormat = null;
                try {
                    simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                    // The pattern has no zone part, so the string is read as UTC; toLocaleString
                    // then formats it in the device's locale and time zone.
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date time = simpleDateFormat.parse(alertsFeedModal.getTime());
                    publishTime= time.toLocaleString();

                } catch (ParseException e) {
                    e.printStackTrace();
                    // If the string does not match the pattern, the dialog shows the raw time text
                    // instead.
                    publishTime = alertsFeedModal.getTime();
                }
                AlertDialog.Builder builder=new AlertDialog.Builder(v.getContext());
                builder.setMessage(publishTime).show();

                // Returning true consumes the long press, so releasing the finger does not also
                // fire the tap handler that opens the link.
                return true;
            }
        });
        // Messages of at most 70 characters are shown whole and the "more" control is hidden;
        // lengths count raw characters, including any markup, before Html.fromHtml renders it.
        if (alertsFeedModal.getMessage().length() <= 70) {
            holder.more.setVisibility(View.INVISIBLE);
            // The overload taking a mode flag exists only from API 24, so older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.message.setText(Html.fromHtml(alertsFeedModal.getMessage(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.message.setText(Html.fromHtml(alertsFeedModal.getMessage()));
            }

        } else {
            // cut the message after the first word that runs past 70 characters
            String extra_text = alertsFeedModal.getMessage().substring(70,
                    alertsFeedModal.getMessage().length());

            // Example: a 100-character message whose first space after position 70 is at index 75
            // shows characters 0 to 74 and makes "more" visible; if no space follows position 70,
            // the whole message is shown and "more" stays hidden.
            if (extra_text.indexOf(" ") != -1) {
                extra_text = extra_text.substring(0, extra_text.indexOf(" "));
                holder.more.setVisibility(View.VISIBLE);

                String temp_text = alertsFeedModal.getMessage().substring(0,
                        70);

                temp_text = temp_text + extra_text;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.message.setText(Html.fromHtml(temp_text, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    holder.message.setText(Html.fromHtml(temp_text));
                }

            } else {
                holder.more.setVisibility(View.INVISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.message.setText(Html.fromHtml(alertsFeedModal.getMessage(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    holder.message.setText(Html.fromHtml(alertsFeedModal.getMessage()));
                }
            }
        }
        // Tapping "more" shows the full message and hides the control; the row stays expanded
        // until it is bound again.
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.more.setVisibility(View.INVISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.message.setText(Html.fromHtml(alertsFeedModal.getMessage(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    holder.message.setText(Html.fromHtml(alertsFeedModal.getMessage()));
                }
            }
        });

        holder.ProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty author link makes the profile-image tap do nothing.
                if (!alertsFeedModal.getUserLink().equals("")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(alertsFeedModal.getUserLink()));
                    v.getContext().startActivity(intent);

                }

            }
        });

        // Runs on every bind so a recycled row takes this item's seen styling rather than the
        // previous item's.
        updateAlertSeenStatus(holder,alertsFeedModal.getFeedSeen(),context);



    }

    /**
     * Seen items get accent-coloured text, a white card and no margin; unseen items use
     * newsFeedTitleColor for the text and the card background and get a 1-pixel margin.
     */
    private void updateAlertSeenStatus(MyViewHolder holder,Boolean feedSeen,Context context) {
        if (feedSeen){
            holder.UserName.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.Time.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.CV.setCardBackgroundColor(ContextCompat.getColor(context,R.color.colorWhite));
            holder.title.setTextColor(ContextCompat.getColor(context,R.color.colorAccent));
            setMarginsToCardView(holder.cardView, 0);
        }
        else {
            holder.UserName.setTextColor(ContextCompat.getColor(context, R.color.newsFeedTitleColor));
            holder.Time.setTextColor(ContextCompat.getColor(context, R.color.newsFeedTitleColor));
            holder.CV.setCardBackgroundColor(ContextCompat.getColor(context,R.color.newsFeedTitleColor));
            holder.title.setTextColor(ContextCompat.getColor(context,R.color.newsFeedTitleColor));
            setMarginsToCardView(holder.cardView, 1);
        }

    }

    /**
     * Margins are in pixels. The cast needs the card's layout params to be
     * FrameLayout.LayoutParams, meaning the card must sit inside a FrameLayout in the row layout;
     * setting the params again makes the layout pick up the change.
     */
    private void setMarginsToCardView(CardView cardView, Integer margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardView.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        cardView.setLayoutParams(params);
    }

    /**
     * Glide tracks the request on the ImageView target, so binding a recycled row replaces any
     * earlier load for that view. On success the loaded drawable is shown, and on failure the
     * default circular profile image is shown.
     */
    private void loadImage(final Context context, final AlertsFeedModal alertsFeedModal,
                           final MyViewHolder holder) {
        Glide.with(context).load(alertsFeedModal.getUserImage())
                .into(new ImageViewTarget<Drawable>(holder.ProfileImage) {
                    @Override
                    protected void setResource(Drawable resource) {

                        Log.d("imageLoad", "Success");
                        holder.ProfileImage.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // The superclass runs its own failure handling first, then the default
                        // image overrides whatever it set.
                        super.onLoadFailed(errorDrawable);
                        Log.d("imageLoad", "Failed");
                        errorDrawable = ContextCompat.getDrawable(context,
                                R.drawable.circle_profile_default_img);
                        holder.ProfileImage.setImageDrawable(errorDrawable);
                    }
                });
    }

    /**
     * Returns a new oval GradientDrawable with all eight corner radii set to zero.
     */
    public static GradientDrawable drawCircle(final int diameter, final int strokeSize) {
        GradientDrawable bgShape = new GradientDrawable();
        bgShape.setShape(GradientDrawable.OVAL);
        bgShape.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        return bgShape;
    }

    @Override
    public int getItemCount() {
        return alertsFeedModalList.size();
    }

    /**
     * Caches the row's views once per inflated layout so binding does no view lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView UserName;
        private TextView message;
        private TextView Time;
        private TextView title;
        private TextView alertName;
        private TextView more;
        private ImageView ProfileImage;
        private CardView cardView;
        private ImageView platformImage;
        private CardView CV;
        GradientDrawable gradientDrawable;

        public MyViewHolder(View view) {
            super(view);
            ProfileImage = view.findViewById(R.id.user_image);
            UserName = view.findViewById(R.id.user_name);
            message = view.findViewById(R.id.alerts_content);
            Time = view.findViewById(R.id.alert_time);
            title = view.findViewById(R.id.alert_title);
            alertName = view.findViewById(R.id.alert_name);
            cardView = view.findViewById(R.id.card_view);
            more = view.findViewById(R.id.alerts_more);
            platformImage = view.findViewById(R.id.alerts_platform_image);
            // The alert-name view's background must be a GradientDrawable, because binding
            // recolours it through setColor.
            gradientDrawable = (GradientDrawable) alertName.getBackground();
            CV = view.findViewById(R.id.CV);

        }
    }
}
