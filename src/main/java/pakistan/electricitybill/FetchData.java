/*
 * Background job that downloads one bill page with Jsoup and reduces it to text fields for
 * ShowLescoBill. onPreExecute takes the page address from ShowLescoBill.preFetch before the work
 * starts. doInBackground fetches and parses it, and onPostExecute hands the array back through
 * ShowLescoBill.postFetch. The array holds either five bill fields, two messages when the page
 * reports an error, or nothing when the fetch or parse fails.
 */
package pakistan.electricitybill;

import android.os.AsyncTask;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FetchData extends AsyncTask {
    String url;

    String name;
    String address;
    String date;
    String amount;
    String after_amount;
    String[] data;
    String html;

    @Override
    protected void onPreExecute() {
        url = ShowLescoBill.preFetch();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object o) {
        ShowLescoBill.postFetch(data);
        super.onPostExecute(o);
    }
    @Override
    protected Object doInBackground(Object[] objects) {
        try {
            Document doc = Jsoup.connect(url).get();
            // The text "ERROR" anywhere in the page's markup counts as bill not found.
            if(doc.html().contains("ERROR")){
                data = new String[]{"Sorry Bill not found!", "Please try again with correct Reference No"};
                return null;
            }
            // Bill fields are read from fixed rows of the MemTab table
            Element table = doc.select("table[class=MemTab]").first();
            Elements elements = table.select("tr");
            name = elements.get(2).select("td").get(1).text();
            address = elements.get(3).select("td").get(1).text();
            date = elements.get(7).select("td").get(1).text();
            amount = elements.get(8).select("td").get(1).text();
            after_amount = elements.get(9).select("td").get(1).text();
            // The array order differs from the row order: amount comes before date, although the
            // date's row comes first.
            data = new String[]{name,address,amount,date,after_amount};

        } catch (IOException | NullPointerException | IndexOutOfBoundsException e) {
            // On a network failure, or a page without the bill's table or rows, postFetch gets an
            // empty array, its sign of a connection error.
            e.printStackTrace();
            data = new String[0];
        }
        return null;
    }
}
