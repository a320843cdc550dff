/*
 * Callback pair for showing and hiding a guide.
 */
package com.fenrolor.wishplus.persion;

public interface IGuideListener {
    void showGuide();

    void hideGuide();
}
