/*
 * Runs the library end to end with storages held in memory. Stock is put into a static product
 * list, Ips is started with both storages, and the IpsStorage's load hands it a starting cash, two
 * users and two tickets. main then records one ticket, withdraws another, changes two stock
 * counts, prints each listed product's count and the report, then closes and saves.
 * productListStorage passes copies in and out of the shared stored list, so the list Ips gets back
 * is never the stored one itself, while saveProduct writes straight into it.
 */
package example;

import core.model.User;
import core.model.product.IProduct;
import core.model.product.IProductList;
import core.model.ticket.ITicket;
import core.storage.ProductListStorage;
import ips.model.Ips;
import ips.storage.IpsStorage;
import product.model.ProductList;

import java.util.Arrays;
import java.util.Date;

/**
 * Plays the library's caller: in-memory storages, three products and a day's tickets.
 */
public class IpsExample {
    static class Product implements IProduct {
        final String name;
        final float price;
        final boolean own;

        Product(String name, float price, boolean own) {
            this.name = name;
            this.price = price;
            this.own = own;
        }

        public String getName() { return name; }
        public float getPrice() { return price; }
        public boolean isOwnProduct() { return own; }
    }

    static class Ticket implements ITicket {
        /**
         * Each ticket owns its own list holding one product and count, built in the constructor.
         */
        final IProductList productList = new ProductList();
        final float cash;

        Ticket(IProduct product, int count, float cash) {
            productList.updateProductCount(product, count);
            this.cash = cash;
        }

        public IProductList getProductList() { return productList; }
        public float getCash() { return cash; }
        /**
         * The total comes from the list, not from cash, so the two can differ, as in the soda
         * ticket of load.
         */
        public float getPrice() { return productList.getPrice(); }
    }

    static final Product bread = new Product("Pan", 2.5f, true);
    static final Product soda = new Product("Refresco", 1.5f, false);
    static final Product coffee = new Product("Cafe molido", 4, false);
    /**
     * Not final, because saveProductList replaces it with a copy of what is saved.
     */
    static IProductList stored = new ProductList();

    static final ProductListStorage productListStorage = new ProductListStorage() {
        // Returns a copy, so changes Ips makes to the list it gets do not reach stored until
        // saved.
        public IProductList getProductList() { return stored.copy(); }
        public void saveProductList(IProductList productList) { stored = productList.copy(); }
        public boolean saveProduct(IProduct product, int count) {
            stored.updateProductCount(product, count);
            return true;
        }
    };

    static final IpsStorage ipsStorage = new IpsStorage() {
        public void load() {
            Ips.getInstance().init(100, new User("Ana Perez"), new User("Luis Gomez"), "", new Date());
            // Bread 4 × 2.5 = 10, paid 10; soda 2 × 1.5 = 3, paid only 2.
            Ips.getInstance().fillProductList(Arrays.<ITicket>asList(new Ticket(bread, 4, 10), new Ticket(soda, 2, 2)));
        }
        public boolean saveIps() { return true; }
    };

    public static void main(String[] args) {
        // The stock must be in place before initializer, because the starting counts are read from
        // productListStorage.
        stored.updateProductCount(bread, 20);
        stored.updateProductCount(soda, 10);
        stored.updateProductCount(coffee, 5);
        Ips.initializer(ipsStorage, productListStorage);
        Ips ips = Ips.getInstance();
        ips.ticketSaved(new Ticket(coffee, 1, 4));
        // Built fresh, with the same product and count as the soda ticket from load.
        ips.ticketRemoved(new Ticket(soda, 2, 2));
        System.out.println("updateProduct(Cafe molido, 8): " + ips.updateProduct(coffee, 8));
        // By the tests' rule, 3 for Pan is under the 4 sold in load, so this change is expected to
        // be refused.
        System.out.println("updateProduct(Pan, 3): " + ips.updateProduct(bread, 3));
        for (IProduct product : ips.getProducts())
            System.out.println(product.getName() + ": " + ips.getCurrentProductList().getProducts().get(product));
        System.out.println();
        System.out.print(ips);
        ips.close();
        System.out.println();
        // Saving goes through ipsStorage, whose saveIps here always returns true.
        System.out.println("save: " + ips.save() + ", caja: " + ips.getCash());
    }
}
