/*
 * Builds a collapsible group header row from a layout: a name label, an arrow image, a colored
 * header frame and a container for child rows. Subclasses choose the layout through getLayoutId
 * and must supply the long-press action, while clicks go to a hook that does nothing unless
 * overridden. The setters return this, so calls can be chained, and any object can be attached to
 * the row with setCustomizeData.
 */
package com.calsanex.jiayebaolibrary.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.calsanex.jiayebaolibrary.R;

public abstract class GroupItemView extends LinearLayout implements View.OnClickListener,View.OnLongClickListener{
    /**
     * Field initializers run after super() returns and before the constructor body, so this is
     * already set when initViews inflates.
     */
    Context mContext =getContext();
    FrameLayout group_Lay;
    TextView groupNameTV;
    LinearLayout driversContainer;
    private ImageView arrowIV;
    private Object customizeData;
    /**
     * Public flag that is read back by isShowDrivers(); nothing in this class changes it, and
     * setArrowImg does not touch it.
     */
    public boolean isShowDrivers = false;

    public GroupItemView(Context context) {
        super(context);

        initViews();
    }

    public GroupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GroupItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    protected void initViews() {
        // The layout must contain all four ids looked up below; a missing one leaves its field
        // null, and the matching setter then throws a NullPointerException.
        inflate(mContext,getLayoutId(),this);
        arrowIV = (ImageView) findViewById(R.id.image_src);
        groupNameTV = (TextView) findViewById(R.id.tv_group_name);
        driversContainer = (LinearLayout) findViewById(R.id.drivers_container);
        group_Lay = (FrameLayout) findViewById(R.id.group_Lay);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    /**
     * Called during construction, so an override must return a constant and must not read subclass
     * fields, which are not yet initialized.
     */
    protected int getLayoutId() {
        return R.layout.item_group;
    }

    @Override
    public void onClick(View v) {
        onClickView(v);
    }

    protected void onClickView(View v){

    }

    @Override
    public boolean onLongClick(View v) {
        onLongClickView(v);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    protected abstract void onLongClickView(View v);

    public GroupItemView setGroupName(String groupName){
        // Null or empty names are ignored, which keeps the text already shown.
        if(!Strings.isNullOrEmpty(groupName)){
            groupNameTV.setText(groupName);}
        return this;
    }
    public GroupItemView setArrowImg( boolean isShow){
        // true selects the down arrow and false the right arrow.
        if(isShow){
            arrowIV.setImageResource(R.drawable.icon_down_arrow);
        }else{
            arrowIV.setImageResource(R.drawable.icon_right_arrow);
        }
        return this;
    }

    public GroupItemView setTextBackGroundColor(int colorRes){
        // colorRes is a color resource id, not a color value; getResources() resolves it to the
        // actual color.
        group_Lay.setBackgroundColor(getResources().getColor(colorRes));
        return this;
    }


    public Object getCustomizeData() {
        return customizeData;
    }
    public void setCustomizeData(Object customizeData) {
        this.customizeData = customizeData;
    }

    public GroupItemView getGroupItem(){
        return this;
    }

    public LinearLayout getDriversContainer() {
        return driversContainer;
    }

    public boolean isShowDrivers() {
        return isShowDrivers;
    }
}
