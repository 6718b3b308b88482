/*
 * Builds a popup menu from a list of MenuCommand objects and adds one HtmlMenuPopItem per command
 * to the container of an inflated layout. All items share the caller's click listener and carry
 * their command's id as the view id, so the listener can tell entries apart through v.getId(). A
 * touch listener on the root dismisses the window when a touch is released, and the popup sizes
 * itself to its content and takes focus.
 */
package com.calsanex.jiayebaolibrary.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.common.base.Strings;
import com.calsanex.jiayebaolibrary.R;
import com.calsanex.jiayebaolibrary.model.MenuCommand;

import java.util.List;

public class HtmlMenuPopWindow extends PopupWindow {
    private View view;
    private LinearLayout popContainer;
    public HtmlMenuPopWindow(Context mContext, List<MenuCommand> menuCommands,View.OnClickListener itemsOnClick) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        view = inflater.inflate(R.layout.html_menu_pop, null);
        popContainer = (LinearLayout)view.findViewById(R.id.pop_layout);
        // Clears any children that the layout declares, so only the commands appear; a null or
        // empty list leaves an empty menu.
        popContainer.removeAllViews();
        if(menuCommands!=null&&menuCommands.size()>0){
            for(int i=0;i<menuCommands.size();i++){
                MenuCommand menu = menuCommands.get(i);
                HtmlMenuPopItem item = new HtmlMenuPopItem(mContext);
                // Ids must differ across commands, or the shared listener cannot tell the entries
                // apart.
                item.setId(menu.getId());
                // A non-empty image URL wins; otherwise the drawable resource id is used.
                if(!Strings.isNullOrEmpty(menu.getImg())){
                    item.setImg(menu.getImg());
                } else {
                    item.setResImg(menu.getRes_img());
                }
                item.setContent(menu.getTitle());
                // This replaces the listener that HtmlMenuPopItem installs, so the item's own
                // onViewClick hook is not called for these items.
                item.setOnClickListener(itemsOnClick);
                popContainer.addView(item);
            }
        }
        setOutsideTouchable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // dismiss when the touch is released below the top of the menu layout
                int top = view.findViewById(R.id.pop_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y>top){
                        dismiss();
                    }
                }
                // Returning true marks each touch that reaches the root view as handled.
                return true;
            }
        });
        this.setContentView(view);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        // A focusable popup receives key events, so the back key can dismiss it.
        this.setFocusable(true);
    }
}
