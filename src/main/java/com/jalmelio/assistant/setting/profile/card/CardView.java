/*
 * Base for profile cards: inflateLayout inflates the given layout into this view, then calls the
 * subclass initViews so its findViewById lookups succeed.
 */
package com.jalmelio.assistant.setting.profile.card;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class CardView extends RelativeLayout{
    
    public CardView(Context context)  {
        super(context);
    }
    
    public void inflateLayout(int layoutId){
        inflate(getContext(), layoutId, this);
        initViews();
    }

    public abstract void initViews();
}
