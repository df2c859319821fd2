/*
 * Lets product observers be added and removed.
 */
package core.model.product;

public interface ProductNotifier {
    void attachProductObserver(ProductObserver observer);

    void detachProductObserver(ProductObserver observer);
}
