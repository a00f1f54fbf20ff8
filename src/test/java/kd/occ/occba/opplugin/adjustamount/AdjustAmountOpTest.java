/*
 * Checks the rebate accounts each operation leaves behind. A test builds and saves bills with
 * bill() and drives operations with run(), which also asserts that no validator refused. It reads
 * the result with assertAccount() as a "balance/occupied amount" string. The expected values
 * follow from the rows: submit occupies the size of the negative rows, and audit posts every row
 * to the balance and clears that occupation. Unsubmit and unaudit undo these steps.
 */
package kd.occ.occba.opplugin.adjustamount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.OperationServiceHelper;
import kd.occ.occba.mservice.RebateServiceImpl;

/**
 * Runs the four operations through the host's operation run, which finds each plug-in in the
 * entity's metadata. Every bill has its own customer and receiving channel (both its id), so each
 * test reads its own rebate accounts; org, account type and currency are 1.
 */
public class AdjustAmountOpTest {

    private static final String ENTITY = "occba_balanceadjust";

    /**
     * Static, like the store, so ids keep growing across tests in any order and no two bills share
     * accounts.
     */
    private static long lastId;

    @Test
    public void submitOccupiesNegativeRowsOnly() throws Exception {
        // Rows -30 and 50: only the negative row is occupied, as 30, and the balance stays 0 until
        // audit.
        DynamicObject bill = bill("brands", "-30", "50");
        run("submit", bill);
        assertAccount("0/30", "org", 1L, "customer", bill.getPkValue());
        // A channel bill's occupation lands on the account keyed by receiving channel.
        DynamicObject channel = bill("channel", "-10");
        run("submit", channel);
        assertAccount("0/10", "receivechannel", channel.getPkValue());
    }

    @Test
    public void submitRefusesInvalidBillAndOccupiesNothing() throws Exception {
        // Row 1 has amount 0 and, after the next line, no customer, so both row-1 messages are
        // expected in validator order; row 2's -30 passes.
        DynamicObject bill = bill("brands", "0", "-30");
        bill.getDynamicObjectCollection("entryentity").get(0).set("customer", null);
        String billNo = bill.getString("billno");
        assertEquals(Arrays.asList("余额调整单" + billNo + "第1行：调整金额不能为空或为零", "余额调整单" + billNo + "第1行：客户不能为空"),
                OperationServiceHelper.execute("submit", ENTITY, bill));
        // A refused run never reaches the transaction event, so no account was created.
        assertNull(account("org", 1L, "customer", bill.getPkValue()));
    }

    @Test
    public void unsubmitReleasesOccupation() throws Exception {
        DynamicObject bill = bill("brands", "-30", "50");
        run("submit", bill);
        // Releases the 30 occupied at submit; the account stays, at 0/0.
        run("unsubmit", bill);
        assertAccount("0/0", "org", 1L, "customer", bill.getPkValue());
    }

    @Test
    public void auditPostsEveryRowToTheAccountOfItsPool() throws Exception {
        DynamicObject brands = bill("brands", "-30", "50");
        run("submit", brands);
        run("audit", brands);
        // Balance -30 + 50 = 20, and the 30 occupied at submit is released to 0.
        assertAccount("20/0", "org", 1L, "customer", brands.getPkValue());
        // Audited without a submit: 40 goes to the balance and occupied stays 0.
        DynamicObject channel = bill("channel", "40");
        run("audit", channel);
        assertAccount("40/0", "receivechannel", channel.getPkValue());
        // The channel bill's customer has the same id, yet no org and customer account exists,
        // since channel rows post by receiving channel.
        assertNull(account("org", 1L, "customer", channel.getPkValue()));
    }

    @Test
    public void unauditReversesAuditForBothPools() throws Exception {
        DynamicObject brands = bill("brands", "-30", "50");
        // Only the -10 row is occupied at submit.
        DynamicObject channel = bill("channel", "40", "-10");
        for (DynamicObject bill : new DynamicObject[] {brands, channel}) {
            run("submit", bill);
            run("audit", bill);
            run("unaudit", bill);
        }
        // Unaudit returns each bill to its submitted state: balance 0 and the negative rows'
        // occupation back.
        assertAccount("0/30", "org", 1L, "customer", brands.getPkValue());
        assertAccount("0/10", "receivechannel", channel.getPkValue());
    }

    @Test
    public void unsubmitWithoutAccountFailsAndChangesNothing() {
        DynamicObject bill = bill("brands", "-30");
        // No submit ran, so no account exists; unsubmit is expected to throw IllegalStateException
        // and leave no account behind.
        assertThrows(IllegalStateException.class, () -> run("unsubmit", bill));
        assertNull(account("org", 1L, "customer", bill.getPkValue()));
    }

    private static void run(String operationKey, DynamicObject bill) throws Exception {
        // Any validator message fails the test, and exceptions from the operation pass through to
        // the caller.
        assertEquals(Collections.emptyList(), OperationServiceHelper.execute(operationKey, ENTITY, bill));
    }

    private static DynamicObject bill(String adjustType, String... amounts) {
        // Pre-increment, so the first bill gets id 1.
        long id = ++lastId;
        DynamicObject bill = new DynamicObject(ENTITY);
        bill.set("id", id);
        bill.set("billno", "BA-" + id);
        bill.set("adjusttype", adjustType);
        // Org is 1 for every bill, so brands accounts differ only by customer.
        bill.set("org", ref(1));
        bill.set("receivechannel", ref(id));
        for (String amount : amounts) {
            DynamicObject row = new DynamicObject("entryentity");
            // One-based seq, which the validator puts into its row messages.
            row.set("seq", bill.getDynamicObjectCollection("entryentity").size() + 1);
            row.set("customer", ref(id));
            row.set("accounttype", ref(1));
            row.set("currency", ref(1));
            row.set("adjustamount", new BigDecimal(amount));
            bill.getDynamicObjectCollection("entryentity").add(row);
        }
        // Saved under its explicit id, so the store assigns none and later loads find it by this
        // id.
        BusinessDataServiceHelper.save(bill);
        return bill;
    }

    private static DynamicObject ref(long id) {
        DynamicObject obj = new DynamicObject("bd");
        obj.set("id", id);
        return obj;
    }

    /** The rebate account of the given key fields, account type 1 and currency 1. */
    private static DynamicObject account(Object... keyFields) {
        // Order doesn't matter, since load requires every entry to match.
        Map<String, Object> key = new HashMap<>();
        // Arguments come in name, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyFields.length; i += 2)
            key.put((String) keyFields[i], keyFields[i + 1]);
        // Long values, because load compares with Objects.equals and an Integer 1 would not equal
        // a Long 1.
        key.put("accounttype", 1L);
        key.put("currency", 1L);
        DynamicObject[] found = BusinessDataServiceHelper.load(RebateServiceImpl.ENTITY, key);
        // First match or null, which the assertNull checks use.
        return found.length == 0 ? null : found[0];
    }

    /** Checks "balance/occupied amount" of the account. */
    private static void assertAccount(String expected, Object... keyFields) {
        DynamicObject account = account(keyFields);
        // BigDecimal's string keeps scale, so "20/0" holds only while the sums stay at scale 0, as
        // the whole-number amounts here do; a missing account fails with NullPointerException.
        assertEquals(expected, account.get("balance") + "/" + account.get("occupiedamount"));
    }
}
