/*
 * Drives the Ips singleton through the shared interfaces, using throwaway products and tickets and
 * two storages kept in this instance. Before each test, soda 5 joins the stored bread 10 and
 * Ips.initializer is expected to run load. load gives Ips 100 of cash, two users and two tickets:
 * bread 2 paid 5 and soda 1 paid 1. Most assertions pin down how stock, sales, cash and the report
 * move as tickets and counts change. The last tests check Line widths and ProductList copies on
 * their own.
 */
package ips.model;

import core.model.Line;
import core.model.LinePart;
import core.model.User;
import core.model.exception.TooManyCharInLineException;
import core.model.product.IProduct;
import core.model.product.IProductList;
import core.model.product.ProductObserver;
import core.model.ticket.ITicket;
import core.storage.ProductListStorage;
import ips.storage.IpsStorage;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import product.model.ProductList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class IpsTest {
    static IProduct product(String name, float price, boolean own) {
        return new IProduct() {
            public String getName() { return name; }
            public float getPrice() { return price; }
            public boolean isOwnProduct() { return own; }
        };
    }

    static ITicket ticket(IProduct product, int count, float cash) {
        IProductList productList = list(product, count);
        return new ITicket() {
            public IProductList getProductList() { return productList; }
            public float getCash() { return cash; }
            // The ticket's total is worked out from its list, independent of the cash paid.
            public float getPrice() { return productList.getPrice(); }
        };
    }

    static IProductList list(IProduct product, int count) {
        IProductList productList = new ProductList();
        productList.updateProductCount(product, count);
        return productList;
    }

    final IProduct bread = product("Pan", 2.5f, true);
    final IProduct soda = product("Refresco", 1.5f, false);
    /**
     * Fields are rebuilt for each test, so every test starts from bread 10 and soda 5.
     */
    final IProductList stored = list(bread, 10);
    final List<ITicket> tickets = Arrays.asList(ticket(bread, 2, 5), ticket(soda, 1, 1));
    final List<IProduct> observed = new ArrayList<>();
    /**
     * When set, saveProduct leaves stored untouched and returns false.
     */
    boolean refuse;
    int saves;
    Ips ips;

    final ProductListStorage productListStorage = new ProductListStorage() {
        public IProductList getProductList() { return stored.copy(); }
        // putAll overwrites the counts of products in the saved list and keeps any others already
        // in stored.
        public void saveProductList(IProductList productList) { stored.getProducts().putAll(productList.getProducts()); }
        public boolean saveProduct(IProduct product, int count) {
            if (!refuse)
                stored.updateProductCount(product, count);
            return !refuse;
        }
    };

    final IpsStorage ipsStorage = new IpsStorage() {
        public void load() {
            Ips.getInstance().init(100, new User("Ana Perez"), new User("Luis Gomez"), "", new Date(0));
            Ips.getInstance().fillProductList(tickets);
        }
        // ++saves > 0 holds on every call the tests make and counts the calls.
        public boolean saveIps() { return ++saves > 0; }
    };

    @BeforeEach
    void load() {
        stored.updateProductCount(soda, 5);
        Ips.initializer(ipsStorage, productListStorage);
        ips = Ips.getInstance();
    }

    static int count(IProductList productList, IProduct product) {
        // A product missing from the list makes the unboxing throw NullPointerException.
        return productList.getProducts().get(product);
    }

    static String line(String label, String value) throws TooManyCharInLineException {
        return Line.singleLine(label, value).toString();
    }

    @Test
    void initializerLoadsAndInitTakesTheStartingStock() {
        assertNotNull(ips);
        assertEquals(10, count(ips.getOriginProductList(), bread));
        // Origin comes from stored.copy(), so it equals stored's count without being the same
        // object.
        assertNotSame(stored, ips.getOriginProductList());
        assertEquals("Ana Perez", ips.getCreatedBy().getFullName());
    }

    @Test
    void fillProductListMovesTicketsFromStockToSales() throws Exception {
        // Stock bread 10 less 2 sold leaves 8, and soda 5 less 1 leaves 4. Sales come to 2 × 2.5 +
        // 1 × 1.5 = 6.5.
        assertEquals(8, count(ips.getCurrentProductList(), bread));
        assertEquals(4, count(ips.getCurrentProductList(), soda));
        assertEquals(10, count(ips.getOriginProductList(), bread));
        assertEquals(6.5f, ips.getPrice());
        Ips.initializer(ipsStorage, productListStorage);
        // "No pagado" shows cash minus price: the tickets paid 5 + 1 = 6 against 6.5, giving -0.5.
        assertTrue(ips.toString().contains(line("No pagado", "-0.5$")));
    }

    @Test
    void ticketsSavedAndRemovedMoveProducts() throws Exception {
        // Withdrawing the bread ticket returns 2 to stock (8 → 10) and leaves only soda's 1.5 in
        // sales.
        ips.ticketRemoved(tickets.get(0));
        assertEquals(10, count(ips.getCurrentProductList(), bread));
        assertEquals(1.5f, ips.getPrice());
        ips.ticketSaved(ticket(bread, 3, 7.5f));
        assertEquals(7, count(ips.getCurrentProductList(), bread));
        // A bread ticket of 3 takes stock from 10 to 7 and sales to 1.5 + 7.5 = 9.
        assertEquals(9, ips.getPrice());
        ips.removeTicket(tickets.get(1));
        assertEquals(5, count(ips.getCurrentProductList(), soda));
        // With soda taken back to 5, the one ticket left paid 7.5 for 7.5, so nothing is unpaid.
        assertTrue(ips.toString().contains(line("No pagado", "0.0$")));
        // Null tickets must be ignored: any exception here fails the test.
        ips.ticketSaved(null);
        ips.ticketRemoved(null);
    }

    @Test
    void updateProductChangesBothCountsAndTellsObservers() {
        ips.attachProductObserver(new ProductObserver() {
            public void productSaved(IProduct product) { observed.add(product); }
            public void productRemoved(IProduct product) { }
        });
        // Raising origin bread from 10 to 12 lifts stock by the same 2 (8 → 10), writes 12 to
        // storage and tells the attached observer once.
        assertTrue(ips.updateProduct(bread, 12));
        assertEquals(12, count(ips.getOriginProductList(), bread));
        assertEquals(10, count(ips.getCurrentProductList(), bread));
        assertEquals(12, count(stored, bread));
        assertEquals(Arrays.asList(bread), observed);
    }

    @Test
    void updateProductIsRefusedBelowZeroOrByStorage() {
        // Origin 1 is below the 2 bread already sold, so the change is refused. With refuse set,
        // the storage rejects 12 and no count moves.
        assertFalse(ips.updateProduct(bread, 1));
        refuse = true;
        assertFalse(ips.updateProduct(bread, 12));
        assertEquals(10, count(ips.getOriginProductList(), bread));
        assertEquals(8, count(ips.getCurrentProductList(), bread));
        assertEquals(10, count(stored, bread));
    }

    @Test
    void getProductsSortsByMostSoldAndDropsEmptyStock() {
        // Bread's 2 sold beats soda's 1. Another soda ticket of 2 brings soda to 3 and puts it
        // first. Origin soda 3 with 3 sold leaves stock 0, so soda drops out.
        assertEquals(Arrays.asList(bread, soda), ips.getProducts());
        ips.ticketSaved(ticket(soda, 2, 3));
        assertEquals(Arrays.asList(soda, bread), ips.getProducts());
        ips.updateProduct(soda, 3);
        assertEquals(Arrays.asList(bread), ips.getProducts());
    }

    @Test
    void closeAddsSalesToCashAndKeepsTheStockLeft() {
        // Cash 100 gains the sales price 6.5, not the 6 actually paid. Sales reset to 0, the 8
        // bread left become the origin and are written to storage, and the second user becomes the
        // creator.
        ips.close();
        assertEquals(106.5f, ips.getCash());
        assertEquals(0, ips.getPrice());
        assertEquals(8, count(ips.getOriginProductList(), bread));
        assertEquals(8, count(stored, bread));
        assertEquals("Luis Gomez", ips.getCreatedBy().getFullName());
    }

    @Test
    void reportPrintsTheListsAndTotals() throws Exception {
        String report = ips.toString();
        // headerLine already ends in a newline, so the extra one puts a blank line after the
        // title.
        assertTrue(report.startsWith(Line.headerLine("IPV Original") + "\n" + line("Creado por", "Ana Perez")));
        // 8 × 2.5 = 20.0$, right-aligned in 10 columns after the 21-column name.
        assertTrue(report.contains("8 Pan                |     20.0$\n"));
        // Before close, the original section already shows cash 100 + 6.5 = 106.5, then a blank
        // line and the sales header.
        assertTrue(report.contains(line("Caja", "106.5$") + "\n" + Line.headerLine("Ventas")));
        // In sales, the tickets paid 6.0, and the in-house bread sold 2 × 2.5 = 5.0.
        assertTrue(report.contains(line("Caja", "6.0$") + line("Productos elaborados", "5.0$")));
    }

    @Test
    void saveGoesThroughTheIpsStorage() {
        assertTrue(ips.save());
        assertEquals(1, saves);
    }

    @Test
    void linesThrowWhenTextDoesNotFit() throws Exception {
        // 32 dashes plus the newline.
        assertEquals(33, Line.separatorLine().toString().length());
        // (32 − 10) / 2 = 11 spaces come before the title.
        assertEquals(11, Line.headerLine("IPV Actual").toString().indexOf('I'));
        // A part whose text is longer than its size throws before the line width is checked.
        assertThrows(TooManyCharInLineException.class, () -> new Line("|", new LinePart[]{new LinePart("abc", 2)}));
        // A 13-character value leaves 19 columns for the 20-character label.
        assertThrows(TooManyCharInLineException.class, () -> Line.singleLine("Productos elaborados", "123456789012$"));
        // The name is cut to 21 characters, and 3 × 1 = 3.0$ is padded to 10.
        assertTrue(list(product("Una descripcion muy larga", 1, false), 3).toString()
                .startsWith("3 Una descripcion muy|      3.0$"));
    }

    @Test
    void productListsCountIndependentlyOfTheirCopies() {
        IProductList copy = stored.copy();
        // Removing all 10 bread from the copy leaves bread at 0, still listed in its place, while
        // the original keeps 10.
        copy.removeProductsFromList(list(bread, 10));
        assertEquals(0, count(copy, bread));
        assertEquals(Arrays.asList(bread, soda), new ArrayList<>(copy.getProducts().keySet()));
        assertEquals(10, count(stored, bread));
    }
}
