/*
 * Callbacks for a ticket saved or removed.
 */
package core.model.ticket;

public interface TicketObserver {
    void ticketSaved(ITicket ticket);

    void ticketRemoved(ITicket ticket);
}
