/*
 * The start: does the host's part for the balance adjustment plug-ins and no more. It reads bills
 * and operations from a text file (format: see sample.txt), saves the bills in the store and runs
 * each operation, in file order, on the bill loaded by id through the host's operation run. After
 * each operation it prints the validator messages or the error, if any, else every rebate account.
 */
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.OperationServiceHelper;
import kd.occ.occba.mservice.RebateServiceImpl;

public class AdjustAmountExample {

    private static final String ENTITY = "occba_balanceadjust";

    private static final String[] ROW_FIELDS = {"customer", "channel", "accounttype", "currency"};

    private static final String[] ACCOUNT_KEYS = {"org", "customer", "receivechannel", "accounttype", "currency"};

    public static void main(String[] args) throws Exception {
        DynamicObject bill = null;
        for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
            String[] w = line.trim().split("\\s+", 7);
            switch (w[0]) {
                case "bill":
                    bill = new DynamicObject(ENTITY);
                    bill.set("id", Long.valueOf(w[1]));
                    bill.set("billno", w[2]);
                    bill.set("adjusttype", w[3]);
                    bill.set("org", ref("org", w[4]));
                    bill.set("receivechannel", ref("receivechannel", w[5]));
                    bill.set("remark", w.length > 6 ? w[6] : null);
                    BusinessDataServiceHelper.save(bill);
                    break;
                case "row":
                    DynamicObjectCollection entry = bill.getDynamicObjectCollection("entryentity");
                    DynamicObject row = new DynamicObject("entryentity");
                    row.set("seq", entry.size() + 1);
                    for (int i = 0; i < ROW_FIELDS.length; i++)
                        row.set(ROW_FIELDS[i], ref(ROW_FIELDS[i], w[i + 1]));
                    row.set("adjustamount", new BigDecimal(w[5]));
                    entry.add(row);
                    break;
                case "op":
                    System.out.println(line.trim() + ":");
                    run(w[1], BusinessDataServiceHelper.loadSingle(Long.valueOf(w[2]), ENTITY));
                    break;
                default:
            }
        }
    }

    private static void run(String operationKey, DynamicObject bill) throws Exception {
        List<String> messages;
        try {
            messages = OperationServiceHelper.execute(operationKey, ENTITY, bill);
        } catch (RuntimeException e) {
            System.out.println("  error: " + e.getMessage());
            return;
        }
        for (String message : messages)
            System.out.println("  refused: " + message);
        if (!messages.isEmpty())
            return;
        for (DynamicObject account : BusinessDataServiceHelper.load(RebateServiceImpl.ENTITY, Collections.emptyMap())) {
            StringBuilder text = new StringBuilder("  account");
            for (String key : ACCOUNT_KEYS)
                if (account.get(key) != null)
                    text.append(' ').append(key).append('=').append(account.get(key));
            System.out.println(text + ": balance " + account.get("balance") + ", occupied " + account.get("occupiedamount"));
        }
    }

    /** Base data given by id, 0 meaning empty. */
    private static DynamicObject ref(String type, String id) {
        if (Long.parseLong(id) == 0)
            return null;
        DynamicObject obj = new DynamicObject(type);
        obj.set("id", Long.valueOf(id));
        return obj;
    }
}
