/*
 * A labelling engine by uuid and name. The boxed rotate flag stays null until it is set, and its
 * boolean setter cannot reset it.
 */
package com.tormerel.comm.beans.ssc;

import lombok.Getter;
import lombok.Setter;

public class Type_Labelling_Engine {

    @Getter
    @Setter
    private String uuid;
    @Getter
    @Setter
    private String name;
    private Boolean rotate_Labels_With_Dataframe;

    public Boolean isRotate_Labels_With_Dataframe() {
        return rotate_Labels_With_Dataframe;
    }

    public void setRotate_Labels_With_Dataframe(boolean rotate) {
        rotate_Labels_With_Dataframe = rotate;
    }
}
