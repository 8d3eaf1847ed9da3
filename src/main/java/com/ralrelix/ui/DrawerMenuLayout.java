package com.ralrelix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrelix.R;
import com.ralrelix.activity.MainActivity;
import com.ralrelix.config.State;

/**
 * The drawer menu of activity_main, one row per State.drawerMenuItems entry. An entry with
 * sub-entries opens or closes them below itself; any other entry passes its action to
 * MainActivity.changeToFragment.
 */
public class DrawerMenuLayout extends LinearLayout {

    private MainActivity parentActivity;

    public DrawerMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setParentActivity(MainActivity parentActivity) {
        this.parentActivity = parentActivity;
        buildMenu();
    }

    /**
     * Rebuilds all rows. The open flags live in the cached DrawerMenuItems, so they survive this.
     */
    private void buildMenu() {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (DrawerMenuItem item : State.getInstance().drawerMenuItems(getContext())) {
            addRow(inflater, item, false);
            if (item.isOpen() && item.getSubMenuItems() != null) {
                for (DrawerMenuItem subItem : item.getSubMenuItems()) {
                    addRow(inflater, subItem, true);
                }
            }
        }
    }

    private void addRow(LayoutInflater inflater, final DrawerMenuItem item, boolean subItem) {
        View row = inflater.inflate(subItem ? R.layout.layout_drawer_menu_subitem : R.layout.layout_drawer_menu_item, this, false);
        ((TextView) row.findViewById(R.id.drawer_menu_item_title)).setText(item.getTitle());

        if (!subItem) {
            // The icon is the drawable ic_menu_<icon name>; without such a drawable the icon stays empty.
            int iconId = getResources().getIdentifier("ic_menu_" + item.getIconName(), "drawable", getContext().getPackageName());
            if (iconId != 0) {
                ((ImageView) row.findViewById(R.id.drawer_menu_item_icon)).setImageResource(iconId);
            }
        }

        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getSubMenuItems() != null) {
                    item.setOpen(!item.isOpen());
                    buildMenu();
                } else {
                    parentActivity.changeToFragment(item.getAction());
                }
            }
        });
        addView(row);
    }
}
