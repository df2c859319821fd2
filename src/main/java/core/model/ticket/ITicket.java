package core.model.ticket;

import core.model.product.IProductList;

public interface ITicket {
    IProductList getProductList();

    /**
     * What the customer paid.
     */
    float getCash();

    /**
     * The ticket's total.
     */
    float getPrice();
}
