package core.model.product;

import java.util.Map;

public interface IProductList {
    /**
     * Each product with its count.
     */
    Map<IProduct, Integer> getProducts();

    IProductList copy();

    void addProductsToList(IProductList productList);

    void removeProductsFromList(IProductList productList);

    void updateProductCount(IProduct product, int count);

    /**
     * The sum of price times count.
     */
    float getPrice();
}
