/*
 * Keeps one shared shift record of stock and cash. It holds an origin product list read from
 * ProductListStorage, a current list equal to origin minus the products on sold tickets, and a
 * sales list summing those tickets, plus starting cash and a noPay total of ticket shortfalls that
 * is zero or negative. The ticket callbacks, fillProductList and close keep the three lists in
 * step, while updateProduct edits stock and tells attached ProductObserver instances. Calls must
 * come in order: initializer before getInstance returns non-null, init before fillProductList, and
 * fillProductList before getPrice, close, toString, getProducts, updateProduct or the ticket
 * callbacks, since those read currentProductList or salesProductList, which start null.
 */
package ips.model;

import core.model.Line;
import core.model.LinePart;
import core.model.LinePartAlign;
import core.model.User;
import core.model.exception.TooManyCharInLineException;
import core.model.product.IProduct;
import core.model.product.IProductList;
import core.model.product.ProductNotifier;
import core.model.product.ProductObserver;
import core.model.ticket.ITicket;
import core.model.ticket.TicketObserver;
import core.storage.ProductListStorage;

import ips.storage.IpsStorage;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import product.model.ProductList;

public class Ips implements TicketObserver, ProductNotifier {
    /**
     * Notified by notifyProductSaved after a successful updateProduct; attach appends without
     * checking, so the same observer can be added twice.
     */
    private final List<ProductObserver> observers = new ArrayList<>();
    private IpsStorage ipsStorage;
    private ProductListStorage productListStorage;
    /**
     * Stock at the start of the shift; fillProductList copies it rather than changing it, and
     * close replaces it with a copy of the current list.
     */
    private IProductList originProductList;
    /**
     * Remaining stock: origin minus sold ticket products, kept in step by ticketSaved and
     * ticketRemoved.
     */
    private IProductList currentProductList;
    /**
     * Sold count per product; its price is the list value of sales, and its counts order
     * getProducts.
     */
    private IProductList salesProductList;
    private float cash;
    /**
     * Sum of (cash minus price) over underpaid tickets; a ticket paying 7 on a price of 10 moves
     * it by -3.
     */
    private float noPay = 0;
    private User createdBy;
    private User openBy;
    private String info;
    private Date date;
    /**
     * Single shared instance, created lazily by initializer.
     */
    private static Ips instance;

    /**
     * A repeat call reuses the existing instance and only swaps both storages, so state from an
     * earlier init stays; load runs only after both storages are attached.
     */
    public static void initializer(IpsStorage ipsStorage, ProductListStorage productListStorage) {
        if (instance == null)
            instance = new Ips();
        instance.setIpsStorage(ipsStorage);
        instance.setProductListStorage(productListStorage);
        ipsStorage.load();
    }

    private void setIpsStorage(IpsStorage ipsStorage) {
        this.ipsStorage = ipsStorage;
    }

    public void setProductListStorage(ProductListStorage productListStorage) {
        this.productListStorage = productListStorage;
    }

    public static Ips getInstance() {
        return instance;
    }

    private Ips() {
    }

    /**
     * Reads the origin list from productListStorage, which initializer must have attached, and
     * leaves the current and sales lists untouched until fillProductList.
     */
    public void init(float cash, User createdBy, User openBy, String info, Date date) {
        this.originProductList = productListStorage.getProductList();
        this.cash = cash;
        this.createdBy = createdBy;
        this.openBy = openBy;
        this.info = info;
        this.date = date;
    }

    public void fillProductList(List<ITicket> tickets) {

        // With a null origin or ticket list nothing is rebuilt, and the earlier lists and noPay
        // stay as they were.
        if (this.originProductList != null && tickets != null) {
            // Works on a copy so origin keeps the opening stock for the report and for the
            // differences in updateProduct.
            this.currentProductList = this.originProductList.copy();
            this.salesProductList = new ProductList();
            // Reset so that replaying the same tickets does not add their shortfall twice.
            this.noPay = 0;
            for (ITicket ticket : tickets) {
                currentProductList.removeProductsFromList(ticket.getProductList());
                this.salesProductList.addProductsToList(ticket.getProductList());
                payTicket(ticket);
            }
        }
    }

    public IProductList getOriginProductList() {
        return this.originProductList;
    }

    public IProductList getCurrentProductList() {
        return this.currentProductList;
    }

    public float getCash() {
        return this.cash;
    }

    /**
     * List value of all sold products, not reduced by unpaid amounts.
     */
    public float getPrice() {
        return this.salesProductList.getPrice();
    }

    public User getCreatedBy() {
        // Falls back to the empty user so callers need no null check; openBy has no such fallback.
        return this.createdBy == null ? User.getEmptyUser() : this.createdBy;
    }

    public String getInfo() {
        return this.info;
    }

    public Date getDate() {
        return this.date;
    }

    public void setOriginProductList(IProductList originProductList) {
        this.originProductList = originProductList;
    }

    public void setCash(float cash) {
        this.cash = cash;
    }

    public void setCreatedBy(User createdBy) {
        this.createdBy = createdBy;
    }

    public User getOpenBy() {
        return openBy;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setOpenBy(User openBy) {
        this.openBy = openBy;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void removeTicket(ITicket ticket) {
        // Takes the same path as the observer callback, so products return to stock and the
        // shortfall is undone.
        ticketRemoved(ticket);
    }

    /**
     * Rolls the shift over: the sales value joins cash and the remaining stock becomes the new
     * origin, which is saved. Cash must be updated before salesProductList is reset, since
     * getPrice reads it; cash 100 with sales 40 gives 140. noPay is not subtracted here.
     */
    public void close() {
        this.date = Date.from(Instant.now());
        this.cash = this.cash + this.getPrice();
        this.noPay = 0;
        // The cashier of the shift becomes the creator of the next record.
        this.createdBy = this.openBy;
        this.originProductList = this.currentProductList.copy();
        this.salesProductList = new ProductList();
        productListStorage.saveProductList(this.originProductList);
    }

    @Override
    public String toString() {
        // Every Line and LinePart is built before anything is appended, so a
        // TooManyCharInLineException leaves the result an empty string.
        StringBuilder aux = new StringBuilder();
        try {
            Line headerOriginalIpsLine = Line.headerLine("IPV Original");
            // A null creator prints as blank, but openBy below is dereferenced directly.
            String createdByUserName = createdBy == null ? "" : createdBy.getFullName();
            Line createdByLine = Line.singleLine("Creado por", createdByUserName);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH is zero-based
            int month = cal.get(Calendar.MONTH) + 1;
            int year = cal.get(Calendar.YEAR);
            // HOUR is the 12-hour field (0 to 11).
            int hour = cal.get(Calendar.HOUR);
            // Fields are not zero-padded and HOUR gives 0 for noon, so 12:05 PM renders as 0:5 PM.
            int minute = cal.get(Calendar.MINUTE);
            int amPm = cal.get(Calendar.AM_PM);
            String dateString = dayOfMonth + "/" + month + "/" + year + " " + hour + ":" + minute + " " + (amPm == Calendar.AM ? "AM" : "PM");

            Line createdDateLine = Line.singleLine("Fecha", dateString);
            LinePart productTextPart = new LinePart("Producto", 21);
            productTextPart.setAlign(LinePartAlign.LEFT);
            LinePart cashPart = new LinePart("Importe", 10);
            cashPart.setAlign(LinePartAlign.RIGHT);
            Line textLine = new Line("|", new LinePart[]{productTextPart, cashPart});
            Line cashOriginalLine = Line.singleLine("Caja", cash + "$");
            Line headerCurrentIpsLine = Line.headerLine("IPV Actual");
            Line openByLine = Line.singleLine("Cajero(a)", openBy.getFullName());
            // Starting cash plus the list value of sales, without the unpaid shortfall.
            Line cashCurrentLine = Line.singleLine("Caja", (cash + this.getPrice()) + "$");
            Line headerSalesIpsLine = Line.headerLine("Ventas");
            Line cashSubtotalSalesLine = Line.singleLine("Caja subtotal", (this.getPrice()) + "$");
            Line noPaySalesLine = Line.singleLine("No pagado", (noPay) + "$");
            // noPay is zero or negative, so this subtracts the shortfall: sales of 50 with noPay
            // -3 give 47.
            float cashTotal = this.getPrice() + this.noPay;
            Line cashTotalSalesLine = Line.singleLine("Caja", cashTotal + "$");

            // calculamos el precio de los productos elaborados en las ventas
            float ownProductSales = 0;
            // Adds price times sold count only for products flagged as own products; 3 sold at 2.5
            // add 7.5.
            for (IProduct product : salesProductList.getProducts().keySet()) {
                if (product.isOwnProduct())
                    ownProductSales += product.getPrice() * salesProductList.getProducts().get(product);
            }
            Line cashOwnProductLine = Line.singleLine("Productos elaborados", ownProductSales + "$");

            // The three product lists are appended through their own toString between the cash
            // lines.
            aux.append(headerOriginalIpsLine)
                    .append('\n')
                    .append(createdByLine)
                    .append(createdDateLine)
                    .append('\n')
                    .append(Line.separatorLine())
                    .append(textLine)
                    .append(Line.separatorLine())
                    .append(this.originProductList)
                    .append(cashOriginalLine)
                    .append('\n')
                    .append(headerCurrentIpsLine)
                    .append('\n')
                    .append(openByLine)
                    .append('\n')
                    .append(this.currentProductList)
                    .append(cashCurrentLine)
                    .append('\n')
                    .append(headerSalesIpsLine)
                    .append('\n')
                    .append(this.salesProductList)
                    .append(cashSubtotalSalesLine)
                    .append(noPaySalesLine)
                    .append(cashTotalSalesLine)
                    .append(cashOwnProductLine);
        } catch (TooManyCharInLineException e) {
            e.printStackTrace();
        }
        return aux.toString();
    }

    /**
     * Sets the origin count of a product to count and shifts current stock by the same difference,
     * so the sold quantity stays fixed. With origin 10 and current 6, count 12 gives dif 2 and
     * current 8, while count 3 would give current -1 and is refused.
     */
    public boolean updateProduct(IProduct product, int count) {
        // A product missing from the origin counts as 0, so this path also adds new products.
        int currentOriginalProductCount = this.originProductList.getProducts().getOrDefault(product, 0);
        int dif = count - currentOriginalProductCount;
        int newCurrentCount = this.currentProductList.getProducts().getOrDefault(product, 0) + dif;

        // The negative check runs first, so storage is not written for a refused change; the lists
        // and observers change only after storage reports success.
        if (newCurrentCount >= 0 && productListStorage.saveProduct(product, count)) {
            this.currentProductList.updateProductCount(product, newCurrentCount);
            this.originProductList.updateProductCount(product, count);
            notifyProductSaved(product);
            return true;
        }
        return false;
    }

    /**
     * Persistence is left to IpsStorage; the boolean is its result.
     */
    public boolean save() {
        return ipsStorage.saveIps();
    }

    /**
     * Only underpaid tickets count; overpayment leaves noPay unchanged.
     */
    private void payTicket(ITicket ticket) {

        float ticketCash = ticket.getCash();
        float ticketPrice = ticket.getPrice();
        if (ticketCash < ticketPrice) {
            // The difference is negative here; ticketRemoved takes it back.
            noPay += (ticketCash - ticketPrice);
        }
    }

    @Override
    public void ticketSaved(ITicket ticket) {
        // Does for one newly saved ticket what one pass of the fillProductList loop does; null is
        // ignored.
        if (ticket != null) {
            this.currentProductList.removeProductsFromList(ticket.getProductList());
            this.salesProductList.addProductsToList(ticket.getProductList());
            payTicket(ticket);
        }
    }

    @Override
    public void ticketRemoved(ITicket ticket) {
        // Null tickets are ignored. Products return to current stock and leave the sales list,
        // and the ticket's shortfall leaves noPay.
        if (ticket != null) {
            this.currentProductList.addProductsToList(ticket.getProductList());
            this.salesProductList.removeProductsFromList(ticket.getProductList());
            // The shortfall is recomputed from the ticket's values now, so it cancels payTicket
            // only if cash and price have not changed since the ticket was saved.
            if (ticket.getCash() < ticket.getPrice())
                noPay -= (ticket.getCash() - ticket.getPrice());
        }
    }

    @Override
    public void attachProductObserver(ProductObserver observer) {
        observers.add(observer);
    }

    @Override
    public void detachProductObserver(ProductObserver observer) {
        observers.remove(observer);
    }

    public void notifyProductSaved(IProduct product) {
        // Observers run one after another in attach order, inside the caller's call.
        for (ProductObserver observer : observers) {
            observer.productSaved(product);
        }
    }

    public void notifyProductRemoved(IProduct product) {
        for (ProductObserver observer : observers) {
            observer.productRemoved(product);
        }
    }

    /**
     * devuelve lista de productos con cantidades positivas ordenados por ventas!!!
     */
    public List<IProduct> getProducts() {
        // Copies the key set so removeIf and sort leave the current list's map unchanged.
        List<IProduct> products = new ArrayList<>(this.currentProductList.getProducts().keySet());
        products.removeIf(product -> this.currentProductList.getProducts().getOrDefault(product, 0) < 1);
        // Descending by sold count; unsold products count as 0 and go last, and List.sort is
        // stable, so ties keep key-set order.
        products.sort(new Comparator<IProduct>() {
            @Override
            public int compare(IProduct o1, IProduct o2) {
                int salesO1 = salesProductList.getProducts().getOrDefault(o1, 0);
                int salesO2 = salesProductList.getProducts().getOrDefault(o2, 0);
                if (salesO1 < salesO2)
                    return 1;
                else if (salesO1 > salesO2)
                    return -1;
                else
                    return 0;
            }
        });
        return products;
    }
}
