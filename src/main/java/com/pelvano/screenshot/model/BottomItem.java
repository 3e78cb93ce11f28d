package com.pelvano.screenshot.model;

import java.io.Serializable;

public class BottomItem implements Serializable {
    
    private static final long serialVersionUID = -1405002844498258186L;
    /**
     * Holds a drawable resource id, not a position. SharePW passes R.drawable values here and
     * draws them as the icon.
     */
    public int                imageIndex       = 0;
    public String             imageName        = "";
    public int                number           = 0;
    
    public BottomItem(int index, String imageName){
        this.imageIndex = index;
        this.imageName = imageName;
    }
}
