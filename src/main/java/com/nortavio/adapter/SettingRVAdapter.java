/*
 * Builds a settings list with several row kinds, chosen per entry by SettingBen's type: 1 is a
 * switch row, 2 a row with icon, title and content, 3 a title row, 4 a button row, and any other
 * value a row with nothing bound. getItemViewType passes the type to onCreateViewHolder, which
 * inflates the matching layout and holder, and onBindViewHolder then picks the binding by holder
 * class. User actions on switch, content and button rows go to the one listener given to
 * setItemClickListener, each with the row's position.
 */
package com.nortavio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortavio.R;
import com.nortavio.bean.SettingBen;

import java.util.ArrayList;

public class SettingRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<SettingBen> items;
    OnSettingItemClickListener itemClickListener;
    /**
     * Created once from the context and shared by every onCreateViewHolder call.
     */
    private LayoutInflater inflater;

    public SettingRVAdapter(Context context, ArrayList<SettingBen> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setItemClickListener(OnSettingItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's type doubles as the RecyclerView view type, so rows of one type only reuse
        // holders of the same class.
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            v = inflater.inflate(R.layout.item_settingk, parent, false);
            holder = new SettingKHolder(v);
        } else if (viewType == 2) {
            v = inflater.inflate(R.layout.item_settingp, parent, false);
            holder = new SettingPHolder(v);
        } else if (viewType == 3) {
            v = inflater.inflate(R.layout.item_settingt, parent, false);
            holder = new SettingTHolder(v);
        } else if (viewType == 4) {
            v = inflater.inflate(R.layout.item_settingb, parent, false);
            holder = new SettingBHolder(v);
        } else {
            // Any type other than 1 to 4, including 0 or a negative value, falls back to the plain
            // row.
            v = inflater.inflate(R.layout.item_settingi, parent, false);
            holder = new SettingIHolder(v);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SettingBen sb = items.get(position);

        // Dispatch is on holder class, which follows from the view type; SettingIHolder matches no
        // branch and gets no binding.
        if (holder instanceof SettingKHolder) {
            final SettingKHolder settingKHolder = (SettingKHolder) holder;
            settingKHolder.titleView.setText(sb.getTitle());
            // Only content exactly equal to "1" checks the switch: "1" gives checked, while "0",
            // "true" or null give unchecked. Both branches set the state so a recycled CheckBox
            // does not keep the previous row's value.
            if(sb.getContent()!=null && sb.getContent().equals("1")) {
                settingKHolder.switchBox.setChecked(true);
            }else{
                settingKHolder.switchBox.setChecked(false);
            }

            // The holder itself is passed so the callback can read or change switchBox; a CheckBox
            // toggles its own state on click before this listener runs.
            settingKHolder.switchBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onSwitchChoice(settingKHolder,position);
                }
            });
        } else if (holder instanceof SettingPHolder) {
            SettingPHolder settingPHolder = (SettingPHolder) holder;
            settingPHolder.titleView.setText(sb.getTitle());
            settingPHolder.contentView.setText(sb.getContent());

            // Icon visibility is keyed on adapter position, not on the entry: whichever content
            // row sits at index 3 hides its left icon, and the other branch shows it again on
            // recycled holders.
            if(position==3){
                settingPHolder.iconView.setVisibility(View.GONE);
            }else{
                settingPHolder.iconView.setVisibility(View.VISIBLE);
            }

            // A zero or negative id clears the image a recycled row may still hold.
            if(sb.getIconLeft()>0){
                settingPHolder.iconView.setImageResource(sb.getIconLeft());
            }else{
                settingPHolder.iconView.setImageDrawable(null);
            }

            // Unlike the switch row, this reports only the position, not the entry or the holder.
            settingPHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onChoice(position);
                }
            });
        } else if (holder instanceof SettingTHolder) {
            // title rows need no binding
        } else if (holder instanceof SettingBHolder) {
            SettingBHolder settingBHolder = (SettingBHolder) holder;
            // The button row binds no entry data; a tap passes only its position to
            // onLogoutButton.
            settingBHolder.loginButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    itemClickListener.onLogoutButton(position);
                }
            });
        }
    }

    public class SettingBHolder extends RecyclerView.ViewHolder {
        public Button loginButton;

        public SettingBHolder(View view) {
            super(view);
            loginButton = (Button) view.findViewById(R.id.btn_extlogin);
        }
    }

    /**
     * Holder for fallback rows; it keeps no view references because nothing is bound into them.
     */
    public class SettingIHolder extends RecyclerView.ViewHolder {

        public SettingIHolder(View view) {
            super(view);
        }
    }

    public class SettingKHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public CheckBox switchBox;

        public SettingKHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            switchBox = (CheckBox) view.findViewById(R.id.cb_switch);
        }
    }

    /**
     * Holder for type 2 rows; its views are looked up once here so each bind avoids repeated
     * findViewById calls.
     */
    public class SettingPHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView contentView;
        public LinearLayout layout;
        public ImageView rightIconView;

        public SettingPHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            contentView = (TextView) view.findViewById(R.id.tv_content);
            iconView = (ImageView) view.findViewById(R.id.iv_icon);
            layout = (LinearLayout) view.findViewById(R.id.linl_setting);
            rightIconView = (ImageView) view.findViewById(R.id.iv_icon_right);
        }
    }

    public class SettingTHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public SettingTHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_title);
        }
    }
}
