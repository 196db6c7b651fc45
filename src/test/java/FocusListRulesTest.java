import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FocusListRulesTest {
    private static FocusList list(int items) {
        FocusList list = new FocusList(-1, -1, true, false);
        for (int i = 0; i < items; i++) {
            ContainerRulesTest.Item item = new ContainerRulesTest.Item(false);
            item.prefHeight = 30;
            list.addChild(item, 0);
        }
        list.setSize(100, 100);
        return list;
    }

    @Test
    public void scrollingStaysBetweenTheTopAndTheEnd() throws Exception {
        FocusList list = list(5);
        assertEquals(1, list.handleKey(0x2, 0));
        assertEquals(0, Phone.field(list, "scrollOffset"));
        assertEquals(0, list.handleKey(0x40, 0));
        assertEquals(30, Phone.field(list, "scrollOffset"));
        list.scrollBy(1000);
        assertEquals(150 - 100, Phone.field(list, "scrollOffset"));
        list.scrollBy(Integer.MIN_VALUE);
        assertEquals(0, Phone.field(list, "scrollOffset"));
    }

    @Test
    public void contentThatFitsNeverScrolls() throws Exception {
        FocusList list = list(3);
        assertEquals(1, list.handleKey(0x40, 0));
        assertEquals(0, Phone.field(list, "scrollOffset"));
        assertEquals(Boolean.FALSE, Phone.field(list, "scrolled"));
    }
}
