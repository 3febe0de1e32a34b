/*
 * A product card that inflates its own layout into itself and offers setters for the picture,
 * title, price and up to three tags. The picture is loaded through Glide with a fixed query
 * suffix, the price is formatted to two decimals, and tag slots with no tag are hidden.
 */
package com.garvalia.bbq.module.buy.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;

import com.garvalia.bbq.R;

import java.util.Formatter;

public class NxtViewBuyProduct extends ConstraintLayout {

    public TextView productPriceView;
    public TextView productTag1View;
    public TextView productTag2View;
    public TextView productTag3View;
    public TextView productTitleView;
    public ImageView productPicView;


    /**
     * Only the XML-inflation constructor is defined, so creating this view in code requires an
     * AttributeSet.
     */
    public NxtViewBuyProduct(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the inflated children to this view lets the findViewById calls below search
        // its own children.
        layoutInflater.inflate(R.layout.nxt_view_buy_product, this, true);

//      获取并初始化各控件
        productPicView = this.findViewById(R.id.image_product);
        productTitleView = this.findViewById(R.id.text_title);
        productPriceView = this.findViewById(R.id.text_view_price);
        productTag1View = this.findViewById(R.id.text_tag_1);
        productTag2View = this.findViewById(R.id.text_tag_2);
        productTag3View = this.findViewById(R.id.text_tag_3);
    }

    public void setProductPic(String url) {
        // The suffix starts with "?", so the url is expected to have no query string of its own.
        url = url + "?imageView2/1/w/105/h/105/q/75";
        // Glide ties the request to this view's lifecycle and loads the image into the picture
        // view.
        Glide.with(this).load(url).into(this.productPicView);
    }

    public void setProductTitle(String title) {
        this.productTitleView.setText(title);
    }

    public void setProductPrice(float price) {
        // For example, 3.5f becomes "$3.50"; Formatter uses the default locale, so the decimal
        // separator may be a comma.
        String priceFormatted = new Formatter().format("$%.2f", price).toString();
        this.productPriceView.setText(priceFormatted);
    }

    public void setProductTags(String[] tags) {
        // Slot i is filled only if tags has more than i entries, so two tags show slots 1 and 2
        // and hide slot 3; tags must not be null, and each text is padded with a space on both
        // sides.
        if(tags.length>0) {
            this.productTag1View.setText(" " + tags[0] + " ");
            this.productTag1View.setVisibility(VISIBLE);
        }else{
            this.productTag1View.setVisibility(GONE);
        }
        if(tags.length>1) {
            this.productTag2View.setText(" " + tags[1] + " ");
            this.productTag2View.setVisibility(VISIBLE);
        }else{
            this.productTag2View.setVisibility(GONE);
        }
        if(tags.length>2) {
            this.productTag3View.setText(" " + tags[2] + " ");
            this.productTag3View.setVisibility(VISIBLE);
        } else{
            this.productTag3View.setVisibility(GONE);
        }
    }

}
