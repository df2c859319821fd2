package core.storage;

import core.model.product.IProduct;
import core.model.product.IProductList;

public interface ProductListStorage {
    IProductList getProductList();

    void saveProductList(IProductList productList);

    /**
     * Returns false when the storage refuses the save.
     */
    boolean saveProduct(IProduct product, int count);
}
