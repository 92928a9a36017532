package Adaptor;

import Modal.FilterModal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivotro.konnectinsightsalerts.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FilterListAdaptor extends ArrayAdapter<FilterModal> {
    List<FilterModal> filterModalList;
    Context context;
    String reference;
    List<Integer> filterArray = new ArrayList<>();
    List<Integer> filterArrayisChecked = new ArrayList<>();
    Set<String> setischecked = new HashSet<>();
    Set<String> set = new HashSet<>();


    public FilterListAdaptor(Context context, List<FilterModal> filterModalList) {
        super(context, 0, filterModalList);
        this.context = context;
        this.filterModalList = filterModalList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        FilterModal filterModal = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.custom_drawer_item, parent, false);
        }
        // Lookup view for data population
        TextView textView =  convertView.findViewById(R.id.drawer_itemName);
        // Populate the data into the template view using the data object
        textView.setText(filterModal.getAlertName());

        return convertView;
    }
}
