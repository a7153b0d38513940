package plugins.rsn.com.pluginsformcpeserver;

public class Product {
    /**
     * downloads is a string, not a number, so it is shown exactly as given and never counted
     * locally.
     */
    private String image, name, downloadlink, originallink, usagetext, downloads, endname;

    public Product(String image, String name, String downloadlink,
                   String originallink, String usagetext, String downloads, String endname) {
        this.image = image;
        this.name = name;
        this.downloadlink = downloadlink;
        this.originallink = originallink;
        this.usagetext = usagetext;
        this.downloads = downloads;
        this.endname = endname;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownloadlink() {
        return downloadlink;
    }

    public void setDownloadlink(String downloadlink) {
        this.downloadlink = downloadlink;
    }

    public String getOriginallink() {
        return originallink;
    }

    public void setOriginallink(String originallink) {
        this.originallink = originallink;
    }

    public String getUsagetext() {
        return usagetext;
    }

    public void setUsagetext(String usagetext) {
        this.usagetext = usagetext;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public String getEndname() {
        return endname;
    }

    public void setEndname(String endname) {
        this.endname = endname;
    }
}
