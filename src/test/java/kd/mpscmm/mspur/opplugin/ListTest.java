package kd.mpscmm.mspur.opplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.orm.query.QFilter;
import standin.BillListHost;

/** Lists of stored bills with their list plug-ins. */
class ListTest extends OpsTestBase {

    static List<String> ids(String formId, QFilter... filters) {
        return BillListHost.list(formId, filters).stream().map(b -> text(b)).collect(Collectors.toList());
    }

    @Test
    void billsOfTheUsersOrgsAndGroupsWhereTheOrgIsolates() {
        // 911: org 1 isolates, group 2 is not the user's; 912: org 2 is not the user's; 913: org 3 does not isolate
        assertEquals(List.of("910", "913"), ids("mspur_purtpl"));
        assertEquals(List.of("911"), ids("mspur_purtpl", new QFilter("id", "=", 911L)));
        assertEquals(List.of("932"), ids("mspur_potpl"));
    }
}
