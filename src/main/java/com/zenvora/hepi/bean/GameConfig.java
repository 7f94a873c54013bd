/*
 * Holds a game's layout settings: an int ability value and a list of PlayViewPoint entries, in the
 * shape of the sample JSON above.
 */
package com.zenvora.hepi.bean;

import java.util.List;

public class GameConfig {


    /**
     * photoConfigs : [{"photoId":1,"x":420,"y":1504},{"photoId":2,"x":420,"y":778},{"photoId":3,"x":420,"y":52},{"photoId":4,"x":550,"y":847.0001220703125},{"photoId":5,"x":963,"y":52},{"photoId":6,"x":550,"y":320.00006103515625},{"photoId":7,"x":685,"y":52},{"photoId":8,"x":550,"y":1375.0001220703125},{"photoId":9,"x":550,"y":1247.0001220703125},{"photoId":10,"x":551,"y":583.0000610351562},{"photoId":11,"x":550,"y":1118.0001220703125}]
     * ability : 2
     */

    private int ability;
    /**
     * Stored and returned by reference, and null until setPhotoConfigs runs, so callers that
     * iterate it must check for null.
     */
    private List<PlayViewPoint> photoConfigs;

    public int getAbility() {
        return ability;
    }

    public List<PlayViewPoint> getPhotoConfigs() {
        return photoConfigs;
    }

    public void setAbility(int ability) {
        this.ability = ability;
    }

    public void setPhotoConfigs(List<PlayViewPoint> photoConfigs) {
        this.photoConfigs = photoConfigs;
    }
}
