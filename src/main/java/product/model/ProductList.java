/*
 * Products are keyed by the map's equality, which for the products shown here is object identity.
 * Adding merges counts by summing, and removing merges the negated counts. A product absent from
 * this list therefore ends up with a negative count, and a count of 0 stays as an entry. copy
 * builds a new map with the same counts, so the copy and the original count independently.
 */
package product.model;

import core.model.Line;
import core.model.LinePart;
import core.model.LinePartAlign;
import core.model.exception.TooManyCharInLineException;
import core.model.product.IProduct;
import core.model.product.IProductList;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Products with their counts, in the order they came in. A product whose count reaches 0 stays
 * listed.
 */
public class ProductList implements IProductList {
    /**
     * LinkedHashMap keeps the insertion order used by getProducts and toString.
     */
    private final Map<IProduct, Integer> products = new LinkedHashMap<>();

    @Override
    public Map<IProduct, Integer> getProducts() {
        // The live map is returned, so callers who change it change this list.
        return products;
    }

    @Override
    public IProductList copy() {
        // Fills an empty list by adding, which reuses the summing path.
        ProductList copy = new ProductList();
        copy.addProductsToList(this);
        return copy;
    }

    @Override
    public void addProductsToList(IProductList productList) {
        for (Map.Entry<IProduct, Integer> entry : productList.getProducts().entrySet())
            products.merge(entry.getKey(), entry.getValue(), Integer::sum);
    }

    @Override
    public void removeProductsFromList(IProductList productList) {
        // For example, removing bread 10 from bread 10 leaves bread at 0, still listed in its
        // place.
        for (Map.Entry<IProduct, Integer> entry : productList.getProducts().entrySet())
            products.merge(entry.getKey(), -entry.getValue(), Integer::sum);
    }

    @Override
    public void updateProductCount(IProduct product, int count) {
        // Replaces any count outright instead of summing.
        products.put(product, count);
    }

    @Override
    public float getPrice() {
        float price = 0;
        // Counts may be negative, which lowers the total.
        for (Map.Entry<IProduct, Integer> entry : products.entrySet())
            price += entry.getKey().getPrice() * entry.getValue();
        return price;
    }

    /**
     * One line per product: the count and the name (cut to fit) on the left, count x price on the
     * right.
     */
    @Override
    public String toString() {
        StringBuilder aux = new StringBuilder();
        for (Map.Entry<IProduct, Integer> entry : products.entrySet()) {
            String name = entry.getValue() + " " + entry.getKey().getName();
            // The 21-column name, the "|" and the 10-column amount make exactly 32. Example: 8 Pan
            // at 2.5 gives "8 Pan" padded to 21, then "|     20.0$".
            LinePart namePart = new LinePart(name.length() > 21 ? name.substring(0, 21) : name, 21);
            LinePart cashPart = new LinePart(entry.getValue() * entry.getKey().getPrice() + "$", 10);
            cashPart.setAlign(LinePartAlign.RIGHT);
            try {
                // An amount text over 10 characters throws here; its line is left out and the rest
                // still print.
                aux.append(new Line("|", new LinePart[]{namePart, cashPart}));
            } catch (TooManyCharInLineException e) {
                e.printStackTrace();
            }
        }
        return aux.toString();
    }
}
