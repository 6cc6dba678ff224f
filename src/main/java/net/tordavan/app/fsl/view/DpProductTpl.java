/*
 * A list row that shows a product's name.
 */
package net.tordavan.app.fsl.view;

import android.content.Context;
import android.widget.TextView;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.bean.DpProductList;
import net.tordavan.app.fsl.bean.DpResult;

/**
 * 产品列表的一行：产品名称
 */
public class DpProductTpl extends BaseTpl {
    private TextView title;

    public DpProductTpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dp_item_product;
    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(R.id.row_title);
    }

    @Override
    public void setBean(DpResult bean, int position) {
        // The bean must be a DpProductList.DpProduct, or the cast throws.
        title.setText(((DpProductList.DpProduct) bean).getName());
    }
}
