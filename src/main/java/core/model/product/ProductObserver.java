/*
 * Callbacks for a product saved or removed.
 */
package core.model.product;

public interface ProductObserver {
    void productSaved(IProduct product);

    void productRemoved(IProduct product);
}
