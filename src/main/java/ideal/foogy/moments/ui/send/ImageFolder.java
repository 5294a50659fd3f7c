/*
 * Plain holder for one image folder: its name, the path of a first image in it, and an image
 * count. ImageScanActivity.buildFolderList produces these objects, and ImageScanHandler hands them
 * to GroupAdapter.
 */
package ideal.foogy.moments.ui.send;

public class ImageFolder {

    private String firstImagePath;

    private String folderName;

    private int count;

    public String getFolderName() {
        return folderName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public int getCount() {
        return count;
    }
}
