/*
 * Menu list adapter that draws each row with a title, a fixed text color and an optional icon,
 * taken from parallel arrays by position. When the cached subscription flag is set, the row at
 * position 4 is inflated from the null_item layout instead. The flag is read from AccountService
 * in the constructor and refreshed only by updateUserSignedStatus. Callers must invoke that
 * method, then refresh the list, after the subscription state changes.
 */
package br.com.taldera.monetize.whitelabel.core.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.taldera.monetize.whitelabel.core.R;
import br.com.taldera.monetize.whitelabel.sdk.services.AccountService;

public class CustomAdapter extends ArrayAdapter<String> {

    private Context context;
    private int layoutId;
    private String[] titles;
    private Integer[] icons;
    private boolean isUserSigned;

    public CustomAdapter(Context context, int resource, String[] values, Integer[] icons) {
        super(context, resource, values);

        this.layoutId = resource;
        this.context = context;
        this.titles = values;
        this.icons = icons;

        updateUserSignedStatus();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView;

        // Position 4 is swapped only while isUserSigned is true, and the title and icon for that
        // position are then not drawn.
        if (isUserSigned && position == 4) {
            rowView = inflater.inflate(R.layout.null_item, null);
        } else {
            rowView = inflater.inflate(layoutId, parent, false);
            ImageView image = (ImageView) rowView.findViewById(R.id.menu_item_image);
            TextView title = (TextView) rowView.findViewById(R.id.menu_item_title);
            title.setText(titles[position]);
            title.setTextColor(context.getResources().getColor(R.color.main_menu_text_color));
            // icons may be null. An id of 0 or less leaves the image view with the visibility its
            // layout gives it.
            if (icons != null) {
                int id = icons[position];
                if (id > 0) {
                    image.setImageResource(id);
                    image.setVisibility(View.VISIBLE);
                }
            }
        }

        return rowView;
    }

    public void updateUserSignedStatus() {
        isUserSigned = AccountService.isUserSubscribed();
    }
}
