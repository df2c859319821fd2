package core.model.product;

public interface IProduct {
    String getName();

    float getPrice();

    /**
     * Made in house: the report's "Productos elaborados".
     */
    boolean isOwnProduct();
}
