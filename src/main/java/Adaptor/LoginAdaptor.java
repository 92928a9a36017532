package Adaptor;

import Modal.LoginModal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LoginAdaptor extends ArrayAdapter<LoginModal> {
    List<LoginModal> loginModalList = new ArrayList<>();
    Context context;

    public LoginAdaptor(Context context, List<LoginModal> loginModalList) {
        super(context, 0, loginModalList);
        this.loginModalList = loginModalList;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        LoginModal loginModal = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        // Lookup view for data population
        TextView tv_name = convertView.findViewById(android.R.id.text1);
        // Populate the data into the template view using the data object
        tv_name.setText(loginModal.getUserName());

        return convertView;
    }
}
