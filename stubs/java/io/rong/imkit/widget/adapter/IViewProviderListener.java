// Stand-in for the chat SDK (IM kit, not served here): how a row provider reports taps to its screen.
package io.rong.imkit.widget.adapter;

public interface IViewProviderListener<T> {
    void onViewClick(T data);

    boolean onViewLongClick(T data);
}
