// Stand-in for the app-market update SDK's update answer: the fields its statistics read.
package com.dalsaria.update.bean;

public class UpdateInfo {
    private int updateType;
    private boolean update;
    private boolean synchro;

    public int getUpdateType() {
        return updateType;
    }

    public boolean isUpdate() {
        return update;
    }

    public boolean isSynchro() {
        return synchro;
    }
}
