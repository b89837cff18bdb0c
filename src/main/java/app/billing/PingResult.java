package app.billing;

import android.content.Context;

import com.privovia.pingmasterfree.R;

import java.util.Comparator;
import java.util.Locale;
import java.util.Random;

public class PingResult {
    public String label = "";
    public String host = "";
    public String secondaryHost = "";
    public AppPrefs settings;
    public float adjustedPing = 0.0f;
    public float ping = 0.0f;
    public int iconRes = -1;
    public String continentCode = "WO";

    public PingResult(Context context, String continentCode, String line) {
        String[] segments = line.split("#");
        String[] addr = segments[1].split(" ");
        this.continentCode = continentCode;
        label = segments[0];
        host = addr[0];
        secondaryHost = addr[1];

        try { //  transform Arabic-Indic numerals
        String stringNumber = segments[2];

        stringNumber = stringNumber.
                replaceAll("\u0660", "0").replaceAll("\u0661", "1").
                replaceAll("\u0662", "2").replaceAll("\u0663", "3").
                replaceAll("\u0664", "4").replaceAll("\u0665", "5").
                replaceAll("\u0666", "6").replaceAll("\u0667", "7").
                replaceAll("\u0668", "8").replaceAll("\u0669", "9").
                replaceAll("\u066B", ".");

        if (stringNumber != null && !stringNumber.isEmpty()) {
            // Create a new StringBuilder with the same length as the input string
            StringBuilder builder = new StringBuilder(stringNumber.length());

            // Loop through the characters of the input string
            for (int i = 0; i < stringNumber.length(); i++) {
                char c = stringNumber.charAt(i);

                // If the character is a decimal digit
                if (Character.isDigit(c)) {
                    // Check if the decimal digit is western (0-9)
                    if (c < '0' || c > '9') {
                        // If it's not western, convert it to western
                        int value = Character.getNumericValue(c);
                        // Skip characters without a numeric value

                        if (value >= 0) {
                            // Append the converted western numeral to the StringBuilder
                            builder.append(value);
                        }
                    } else {
                        // If it's already western, append it to the StringBuilder
                        builder.append(c);
                    }
                } else {
                    // If it's not a decimal digit, append it to the StringBuilder
                    builder.append(c);
                }
            }
            stringNumber = builder.toString();
        }

            this.ping = Float.parseFloat(stringNumber);
        } catch (NumberFormatException ignored) {
            // Fall back to a random ping value
            this.ping = new Random().nextFloat() * 302.21002f + 16.27f;
        }

        this.settings = ((PingApplication)context.getApplicationContext()).getPrefs();

        adjustedPing = settings.getDnsSpeedFactor(this.continentCode) * ping;
        if(adjustedPing < 200)
            this.iconRes = R.drawable.good_ms_bg;
        else if(adjustedPing >= 200 && adjustedPing < 500)
            this.iconRes = R.drawable.medium_ms_bg;
        else
            this.iconRes = R.drawable.bad_ms_bg;
    }

    public float getAdjustedPing() {
        float candidatePing = settings.getDnsSpeedFactor(continentCode) * ping;

        if (candidatePing < 2 * ping && candidatePing > ping * 0.6F) {
        adjustedPing = candidatePing;
        }
        return adjustedPing;
    }

    public void save() {
        settings.setLastSelectedDns(label + "#" + host + " " + secondaryHost + "#" + String.format(Locale.US, "%.02f", ping));
    }

    public static Comparator<PingResult> SCORE_COMPARATOR = new Comparator<PingResult>() {
        @Override
        public int compare(PingResult lhs, PingResult rhs) {
            float a = lhs.getAdjustedPing(), b = rhs.getAdjustedPing();

            return (a > b ? 1 : (a < b ? -1 : 0));
        }
    };

}
