package org.brivarix.ttoa.beans;

import android.graphics.Bitmap;

/**
 * A photo attached to a form. id is the attachment kind (Setting.ATTACHMENT_*); desc and
 * filename are sent with the form but not kept in the database.
 */
public class AttachmentPhotoBean {

    private String id;
    private String desc;
    private String filename;
    private Bitmap bitmapcontent;

    public AttachmentPhotoBean() {
    }

    public AttachmentPhotoBean(String id, String desc, String filename, Bitmap bitmapcontent) {
        this.id = id;
        this.desc = desc;
        this.filename = filename;
        this.bitmapcontent = bitmapcontent;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public String getFilename() {
        return filename;
    }

    public Bitmap getBitmapcontent() {
        return bitmapcontent;
    }

    public void setBitmapcontent(Bitmap bitmapcontent) {
        this.bitmapcontent = bitmapcontent;
    }
}
