/*
 * Plain holder filled from one MediaStore row. id is the _ID text, used in content uris, as the
 * cache key and as the view tag. data is the DATA file path, and checkedState is the selection
 * flag the gallery toggles. folderName has only a setter here.
 */
package kr.fentevex.korusmessenger.thumnail;

/**
 * One image (or folder) of the media store list: its id, file path, folder name and whether it
 * is checked.
 */
public class ThumbImageInfo {
    private String id;
    private String data;
    private String folderName;
    private boolean checkedState;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public boolean getCheckedState() {
        return checkedState;
    }

    public void setCheckedState(boolean checkedState) {
        this.checkedState = checkedState;
    }
}
