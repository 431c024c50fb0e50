/*
 * Builds query strings in the Google Image Charts parameter format for poll results: a pie chart
 * of percentage shares or a horizontal stacked bar chart of raw counts. Input comes from
 * BandPollItemVo items whose selection counts are numeric strings. Both methods are static and
 * keep no state, and a count that is not a valid number throws NumberFormatException.
 */
package kr.fentevex.korusmessenger.util;

import android.content.Context;

import java.util.ArrayList;

import kr.fentevex.korusmessenger.community.vo.BandPollItemVo;

public class GoogleChartUtil {

    /**
     * The constructor keeps nothing; all work is done in the static methods.
     */
    public GoogleChartUtil(Context mContext) {



    }

    public static String makePieChart(ArrayList<BandPollItemVo> manageList, String reportTypeCode, String reportTypeName) {

        // The first pass totals every count so that the second pass can turn each count into a
        // percentage.
        Long itemCnt = 0L;

        for (int i = 0; i < manageList.size(); i++) {
            String readCount = manageList.get(i).getSELECTED_ITEM_CNT();

            itemCnt += Integer.parseInt(readCount);
        }

        String chartData = null;
        String itemValues = null;
        StringBuilder legend = new StringBuilder();
        StringBuilder counts = new StringBuilder();
        StringBuilder percentages = new StringBuilder();

        for (int i = 0; i < manageList.size(); i++) {
            String ITEM_CONTENT = manageList.get(i).getITEM_CONTENT();
            String SELECTED_ITEM_CNT = manageList.get(i).getSELECTED_ITEM_CNT();

            if (i != 0) {
                legend.append("|");
                counts.append("|");
                percentages.append(",");
            }

            // Integer division truncates, so shares need not add up to 100: counts 3 and 1 give 75
            // and 25, but 1, 1, 1 give 33 each. A zero total gives 0 for every item instead of
            // dividing by zero.
            Long abs = itemCnt == 0 ? 0L : Math.abs(Long.parseLong(SELECTED_ITEM_CNT) * 100 / itemCnt);
            // Legend entries pair text and count, such as "Yes(3)|No(1)", while chl lists the bare
            // counts "3|1".
            legend.append(ITEM_CONTENT+"("+SELECTED_ITEM_CNT+")");
            counts.append(SELECTED_ITEM_CNT);
            percentages.append(abs.toString());
        }
        String itemTags = legend.toString();
        itemValues = counts.toString();
        // The slice values are the percentages in text encoding, such as "t:75,25"; an empty list
        // gives "t:" and empty legend and label lists.
        chartData = "t:" + percentages.toString();

        String uriPath = "";
        uriPath = "cht=p" +			//chart type (p : pie chart)
                "&chts=000000,15" +		//title font color,size
                "&chco=FFC6A5,FFFF42,DEF3BD,00A5C6,DEBDDE" +	//slice color
                "&chs=500x300" +	//image size
                "&chd=" + chartData +	//data
                "&chdl="+ itemTags +//legend names
                "&chl=" + itemValues +			//labels
                "&chma=30,30,30,30";		//chart margin

        return uriPath;

    }

    public static String makeBarChart(ArrayList<BandPollItemVo> manageList, String reportTypeCode, String reportTypeName) {
        // Both bounds start at 0, so min never rises above 0 and max never falls below 0; counts
        // 5, 2 and 7 give a range of 0 to 7.
        Long max = 0L; // 최대값
        Long min = 0L; // 최소값

        StringBuilder data = new StringBuilder("chd=t:");
        StringBuilder tag =  new StringBuilder();
        StringBuilder names =  new StringBuilder("0:");
        StringBuilder tagnames =  new StringBuilder("3:");

        tag.append("");

        for (int i = 0; i < manageList.size(); i++) {
            String itemName = manageList.get(i).getITEM_CONTENT();
            String userCount = manageList.get(i).getSELECTED_ITEM_CNT();

            // Because of the else-if, a value that sets a new max is not also tested as a new min.
            if(Long.parseLong(userCount) > max) {// 새로운 최대값
                max = Long.parseLong(userCount);
            } else if(Long.parseLong(userCount) < min) { //새로운 최소값
                min = Long.parseLong(userCount);
            }

            // . 보기값 이름부여할때 , 로 구분하여 나열
            if(i != 0) {
                data.append(",");
            }
            // Counts are written raw and scaled by chds, giving "chd=t:5,2,7" for the example
            // above.
            data.append(userCount);

            // item names alternate between axis 3 (even index) and axis 0 (odd index)
            if(i%2 == 0) {
                names.append("|");
                tagnames.append(("|" + itemName));
            } else {
                names.append("|" + itemName);
                tagnames.append(("|"));
            }

            // labels are prepended; the last item carries the axis-2 prefix
            if(i < manageList.size()-1) {
                // Each label is inserted at the front, so items A(5), B(2), C(7) produce
                // "2:|C(7)|B(2)|A(5)", which is the value chxl receives.
                tag.insert(0,"|" + itemName +"(" + userCount + ")");
            } else {
                tag.insert(0,"2:|" + itemName +"(" + userCount + ")");
            }
        }
        names.append("|");

        //x축 최대최소 설정은 데이터를 다 수집한 후 지정하여야 한다.
        String range = "&chxr=" + "0," + min + "," + max + "|1," + manageList.size() +",1";
        // For three items with counts up to 7, chxr becomes "0,0,7|1,3,1": axis 0 spans min to
        // max, and axis 1 runs from the item count down to 1. chds uses the same min and max so
        // the bars match the axis.
        String scale =  "&chds=" + min + "," + max;

        String uriPath = "";
        uriPath =
                "cht=bhs" +	//chart type
                        "&chxt=x,y,r" +	//visible axes
                        "&chco=FFC6A5|FFFF42|DEF3BD|00A5C6|DEBDDE" +	//bar color
                        "&chs=300x260" +	//image size ..
                        range + scale +
                        "&" + data + //data
                        "&chxl=" + tag +
                        "&chma=30,30,30,30";	//chart margin
        return uriPath;
    }
}
