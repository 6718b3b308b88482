/*
 * Abstract row for one driver. init inflates driver_item, binds the name, mobile, avatar, a check
 * box and four action buttons, and makes the item itself the listener for all of them. onClick
 * picks the abstract hook by the tapped view's id, long presses go to onLongClickView, and check
 * box changes go to the optional onCheckBoxCheckedChanged. Callers chain the setters and show/hide
 * methods, which return the item, to configure one row, and can keep a record on it with
 * setCustomizeData. addComplete turns the add button into a disabled-looking label that no longer
 * reacts.
 */
package com.calsanex.jiayebao.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.common.base.Strings;
import com.calsanex.jiayebao.R;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.widget.CircleImageView;

public abstract class DriverItem extends FrameLayout
        implements View.OnClickListener, View.OnLongClickListener,
        CompoundButton.OnCheckedChangeListener {
    TextView driverName, driverMobile, driverAdd, driverRemove, transfer, driverEdit;
    CircleImageView avatar;
    CheckBox mCheckBox;
    private Object customizeData;

    public DriverItem(Context context) {
        super(context);
        init(context);
    }

    public DriverItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DriverItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context mContext) {
        // Every view below is used right away, so a layout returned by an overriding getLayoutId
        // must contain all of these ids.
        inflate(mContext, getLayoutId(), this);
        driverName = (TextView) findViewById(R.id.driver_name);
        driverMobile = (TextView) findViewById(R.id.driver_mobile);
        driverAdd = (TextView) findViewById(R.id.driver_add);
        driverRemove = (TextView) findViewById(R.id.driver_remove);
        transfer = (TextView) findViewById(R.id.transfer);
        avatar = (CircleImageView) findViewById(R.id.avatar);
        driverEdit = (TextView) findViewById(R.id.driver_edit);
        mCheckBox = (CheckBox) findViewById(R.id.cb_select);

        driverAdd.setOnClickListener(this);
        driverRemove.setOnClickListener(this);
        transfer.setOnClickListener(this);
        driverEdit.setOnClickListener(this);
        mCheckBox.setOnCheckedChangeListener(this);

        // Only the root gets a long-click listener; the buttons handle short clicks only.
        setOnLongClickListener(this);
    }

    protected int getLayoutId() {
        return R.layout.driver_item;
    }

    public void setCustomizeData(Object object) {
        this.customizeData = object;
    }

    public Object getCustomizeData() {
        return this.customizeData;
    }

    protected abstract void onClickAdd(View v);

    protected abstract void onClickRemove(View v);

    protected abstract void onClickTransfer(View v);

    protected abstract void onClickEdit(View v);

    protected abstract void onLongClickView(View v);

	/**
	 * Does nothing by default, so subclasses that do not use the check box need not override it;
	 * it receives this item so the handler knows which row changed.
	 */
	protected void onCheckBoxCheckedChanged(DriverItem itemView, boolean isChecked){};

    public DriverItem setDriverName(String name) {
        // Null becomes an empty string so a reused row does not keep the previous driver's text.
        this.driverName.setText(name == null ? "" : name);
        return this;
    }

    public DriverItem setDriverMobile(String mobile) {
        this.driverMobile.setText(mobile == null ? "" : mobile);
        return this;
    }

    public DriverItem showAddButton() {
        driverAdd.setVisibility(VISIBLE);
        return this;
    }

    public DriverItem showRemoveButton() {
        driverRemove.setVisibility(VISIBLE);
        return this;
    }

    public DriverItem hideAddButton() {
        driverAdd.setVisibility(GONE);
        return this;
    }

    public DriverItem hideRemoveButton() {
        driverRemove.setVisibility(GONE);
        return this;
    }

    public DriverItem showTransferButton() {
        transfer.setVisibility(VISIBLE);
        return this;
    }

    public DriverItem hideTransferButton() {
        transfer.setVisibility(GONE);
        return this;
    }

    public DriverItem showEditButton() {
        driverEdit.setVisibility(VISIBLE);
        return this;
    }

    public DriverItem hideEditButton() {
        driverEdit.setVisibility(GONE);
        return this;
    }

    public DriverItem setUserAvatar(String url) {
        if (!Strings.isNullOrEmpty(url)) {
            // An empty url leaves the current image. Otherwise Const.url_avatar plus the value is
            // loaded with both Glide caches off, falling back to logo_dark on error.
            Glide.with(getContext())
                    .load(Const.url_avatar + url)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .error(R.mipmap.logo_dark)
                    .into(avatar);
        }
        return this;
    }

    @Override
    public void onClick(View view) {
        // The ids are distinct, so at most one of these checks matches per tap.
        if (view.getId() == R.id.driver_add) {
            onClickAdd(view);
        }
        if (view.getId() == R.id.driver_remove) {
            onClickRemove(view);
        }
        if (view.getId() == R.id.transfer) {
            onClickTransfer(view);
        }
        if (view.getId() == R.id.driver_edit) {
            onClickEdit(view);
        }
    }

    public void addComplete() {
        // Sets fixed text and the colorDisable color; removing the listener means later taps no
        // longer reach onClickAdd.
        driverAdd.setText("已添加");
        driverAdd.setTextColor(getResources().getColor(R.color.colorDisable));
        driverAdd.setOnClickListener(null);
    }

    public DriverItem hideCheckBox() {
        mCheckBox.setVisibility(GONE);
        return this;
    }

    @Override
    public boolean onLongClick(View view) {
        onLongClickView(view);
        // Returning false leaves the long press unconsumed, so the view system treats it as
        // unhandled.
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        onCheckBoxCheckedChanged(this, isChecked);
    }
}
