// Stand-in for the banner slider library's click callback (library not served here).
package ss.com.bannerslider.event;

public interface OnSlideClickListener {
    void onSlideClick(int position);
}
