/*
 * Shows each ServiceType as an icon and a name, and hides the icon when the item's image id equals
 * the NO_IMAGE value of zero.
 */
package com.alleto.huaqian.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.ServiceType;

import java.util.List;

/**
 * 服务类型适配器
 */
public class ServiceTypeAdapter extends ArrayAdapter<ServiceType> {

    // ------------------------- Fields BEGIN --------------------------------//
    private static final int NO_IMAGE = 0;
    /**
     * Layout id that getView inflates for every row.
     */
    private int resourceId;
    // ------------------------- Fields END --------------------------------//
	
	// ------------------------- Constructor BEGIN --------------------------------//
	public ServiceTypeAdapter(Context context, int resource, List<ServiceType> objects) {
        super(context, resource, objects);
        resourceId = resource;
	}
	// ------------------------- Constructor END --------------------------------//

    @SuppressLint("ViewHolder") @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceType serviceType = getItem(position);
        // Each call inflates a new row. That is why the icon never needs to be switched back to
        // visible when the item has an image.
        View view = LayoutInflater.from(getContext()).inflate(resourceId, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.image1);
        TextView textView = (TextView) view.findViewById(R.id.text);
        // A null item leaves the inflated layout's own icon and text untouched.
        if (serviceType != null) {
            if (serviceType.getImageId() == NO_IMAGE) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setImageResource(serviceType.getImageId());
            }
            textView.setText(serviceType.getServiceTypeName());
        }
        return view;
    }
}
