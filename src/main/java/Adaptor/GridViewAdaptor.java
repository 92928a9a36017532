/*
 * Binds a list of image URLs to a grid. Each cell is a plain ImageView that is made once and
 * reused when the grid passes it back, and Glide loads the URL at that position into it, cropped
 * to fill a fixed-height cell.
 */
package Adaptor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Shows the image of each attachment URL in a grid.
 */
public class GridViewAdaptor extends BaseAdapter {

    Context context;
    ArrayList<String> urls;

    public GridViewAdaptor(Context context, ArrayList<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // 160 density-independent pixels in device pixels, e.g. 320 on a screen of density
            // 2.0.
            int size = (int) (160 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Runs for new and reused cells alike, so a reused cell gets this position's image in
        // place of its old one.
        Glide.with(context).load(urls.get(position)).into(imageView);
        return imageView;
    }
}
