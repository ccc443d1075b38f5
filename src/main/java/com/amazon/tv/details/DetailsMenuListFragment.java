package com.amazon.tv.details;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.tv.uilibrary.R;

import java.util.List;

/**
 * The menu of a {@link DetailsBaseActivity}: one row (icon and title) per tab. Clicking a row
 * (the D-pad's centre) shows that tab's fragment in the activity's content container; the shown
 * tab's row stays checked.
 */
public class DetailsMenuListFragment extends ListFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        showTab(position);
    }

    void setTabs(List<DetailsTabInfo> tabs) {
        setListAdapter(new ArrayAdapter<DetailsTabInfo>(getActivity(),
                R.layout.details_menu_list_fragment, R.id.title, tabs) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(R.id.title)).setText(getItem(position).title);
                ((ImageView) row.findViewById(R.id.image)).setImageResource(getItem(position).iconRes);
                return row;
            }
        });
    }

    void markShown(int position) {
        getListView().setItemChecked(position, true);
    }

    private void showTab(int position) {
        if (getActivity() instanceof DetailsBaseActivity) {
            ((DetailsBaseActivity) getActivity()).showTab(position);
        }
    }
}
