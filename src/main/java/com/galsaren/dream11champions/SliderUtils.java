/*
 * Plain holder for one slider entry's image URL and time string, stored as given and read back
 * through getters and setters.
 */
package com.galsaren.dream11champions;

public class SliderUtils {

    String sliderImageUrl;
    String sliderTime;

    public String getSliderImageUrl() {
        return sliderImageUrl;
    }

    public void setSliderImageUrl(String sliderImageUrl) {
        this.sliderImageUrl = sliderImageUrl;
    }

    public String getSliderTime() {
        return sliderTime;
    }

    public void setSliderTime(String sliderTime) {
        this.sliderTime = sliderTime;
    }
}
