package com.pelvano.screenshot.model;

import java.io.Serializable;

public class BottomItem implements Serializable {
    
    private static final long serialVersionUID = -1405002844498258186L;
    /**
     * SharePW passes R.drawable values here and draws them as the icon.
     */
    public int                imageId          = 0;
    public String             imageName        = "";
    public int                number           = 0;
    
    public BottomItem(int imageId, String imageName){
        this.imageId = imageId;
        this.imageName = imageName;
    }
}
