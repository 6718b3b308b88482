package com.calsanex.jiayebao.item;

import android.content.Context;

import com.calsanex.jiayebao.R;

/**
 * Station tile of the home page: IndexQizhanItem laid out as one column of a three-column row.
 */
public class IndexQizhanItem2 extends IndexQizhanItem {

    public IndexQizhanItem2(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        // Only the layout differs; all other behaviour comes from IndexQizhanItem.
        return R.layout.index_qizhan_item2;
    }
}
