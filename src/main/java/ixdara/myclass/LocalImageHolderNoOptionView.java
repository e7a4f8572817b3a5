package ixdara.myclass;

/**
 * First-run guide page: a local drawable, no click handling.
 */
public class LocalImageHolderNoOptionView extends LocalImageHolderView {
}
