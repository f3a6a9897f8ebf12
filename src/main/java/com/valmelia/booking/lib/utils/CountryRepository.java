/*
 * Works out a Country for a phone number and loads country lists from a JSON asset chosen by
 * device language. parse first tries libphonenumber with the SIM country as default region, then
 * picks the country where the number is valid among those sharing the parsed calling code. If
 * parsing fails, parseLocal matches leading digits against dial codes and strips the match. Each
 * lookup reloads the list through JsonAssetLoader.
 */
package com.valmelia.booking.lib.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.model.Country;
import com.valmelia.booking.lib.model.PhoneNumber;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

@Singleton
public class CountryRepository {

    private static final String TAG = StringHelper.classNameOf(CountryRepository.class);

    private Context context;
    private JsonAssetLoader countryLoader;
    private final String simCountryIso;

    @Inject
    public CountryRepository(Context context, JsonAssetLoader countryLoader) {
        this.context = context;
        this.countryLoader = countryLoader;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Read once at construction and upper-cased in parse to serve as the default region; it
        // may be empty when no SIM is present.
        simCountryIso = tm.getSimCountryIso();
    }

    /**
     * Compares character pos + 1 of the number with the same character of each compact dial code.
     * Codes too short to have that character are set aside: they are kept alongside several
     * matches, and replace a lone match that the number does not start with. For "+447..." at pos
     * 0, "+44" matches '4' and "+1" does not, so "+44" alone remains.
     */
    private static List<Country> filterByDigit(List<Country> countryList, String number, int pos) {
        List<Country> res = new ArrayList<>();
        List<Country> toRemove = new ArrayList<>();

        char digit = number.charAt(pos + 1);
        for (final Country countryCode : countryList) {
            String code = countryCode.getCompactDialCode();

            if (code.length() > pos + 1) {
                final char c = code.charAt(pos + 1);
                if (digit == c) {
                    res.add(countryCode);
                }
            } else {
                toRemove.add(countryCode);
            }
        }

        if (res.size() == 1) {
            if (!number.startsWith(res.get(0).getCompactDialCode())) {
                res = toRemove;
            }
        } else {
            res.addAll(toRemove);
        }

        return res;
    }

    private List<Country> filterByCountryCode(final Phonenumber.PhoneNumber parsedNumber, List<Country> npaList) {
        List<Country> filtered = new ArrayList<>();
        for (Country npa : npaList) {
            // The first character of the compact code is dropped before comparing with the numeric
            // calling code, e.g. "+44" against 44.
            if (npa.getCompactDialCode().substring(1).equals(String.valueOf(parsedNumber.getCountryCode()))) {
                filtered.add(npa);
            }
        }
        return filtered;
    }

    /**
     * Narrows the country list digit by digit against the dial code of the given number,
     * for at most 7 digits, until one country remains; if several remain, the default one
     * among them is returned.
     */
    private static Country matchCountry(String phone, final List<Country> npaList) {
        // Spaces are removed so digit positions line up with the compact dial codes; at most 7
        // rounds run, and never past the end of the number.
        final String code = phone.replaceAll(" ", "");

        List<Country> result = new ArrayList<>(npaList);

        int index = 0;
        while (result.size() > 1 && index < 7 && index + 1 < code.length()) {
            result = filterByDigit(result, code, index++);
        }

        if (result.isEmpty()) {
            return null;

        } else if (result.size() == 1) {
            return result.get(0);
        } else {
            return findPreferred(result);
        }
    }

    private Country findCountryByIso(final List<Country> list, final String iso) {
        for (Country country : list) {
            // Matches the ISO code case-insensitively; when nothing matches, a new United Kingdom
            // entry is returned instead of null.
            if (country.getLowerCaseCode().equals(iso.toLowerCase())) {
                return country;
            }
        }
        return new Country("United Kingdom", "+44", "GB");
    }

    private static Country findPreferred(List<Country> list) {
        for (Country country : list) {
            // Returns the first country flagged as default, or null when none is.
            if (country.isDefault()) {
                return country;
            }
        }
        return null;
    }

    private PhoneNumber parseLocal(String phone) {
        Country country = guessCountry(phone);
        String number = phone;

        if (country != null) {
            // Pattern.quote makes characters of the code, such as a leading plus, match literally;
            // only the first occurrence is removed, and with no country the input is kept whole.
            number = phone.replaceFirst(Pattern.quote(country.getCompactDialCode()), "");
        }

        return new PhoneNumber(number, country);
    }

    public Country guessCountry(String phone) {
        return matchCountry(phone, loadCountries());
    }

    public Country countryByIso(String iso) {
        return findCountryByIso(loadCountries(), iso);
    }

    public Country findCountry(final Phonenumber.PhoneNumber parsedNumber, final List<Country> countries) {
        List<Country> list = filterByCountryCode(parsedNumber, countries);
        // Countries sharing a calling code are told apart by libphonenumber's validity check for
        // each region; the first valid one wins, then the default-flagged one, then null.
        for (Country r : list) {
            if (PhoneNumberUtil.getInstance().isValidNumberForRegion(parsedNumber, r.getCode())) {
                return r;
            }
        }
        return findPreferred(list);
    }

    public List<Country> loadCountries() {

        String lang = context.getResources().getConfiguration().locale.getLanguage();
        // The Spanish language gets its own file; the asset is reread on every call.
        String fileName = lang.equals("es") ? "country_codes_es.json" : "country_codes.json";
        return countryLoader.loadList(fileName, Country[].class);
    }

    public Country defaultCountry() {
        // An empty or unknown locale country falls back to the United Kingdom entry.
        return findCountryByIso(loadCountries(), context.getResources().getConfiguration().locale.getCountry());
    }

    public int getFlagResourceId(Country country) {
        String baseName = "country_flag_" + country.getLowerCaseCode();
        // getIdentifier returns 0 when no drawable carries this name.
        return context.getResources().getIdentifier(baseName, "drawable", context.getPackageName());
    }

    public PhoneNumber parse(String phone) {

        Phonenumber.PhoneNumber parsedNumber;
        try {
            parsedNumber = PhoneNumberUtil.getInstance().parse(phone, StringUtils.upperCase(simCountryIso));
        } catch (NumberParseException e) {
            // Unparseable input is logged and handled by the local dial-code match instead.
            AppLog.logError(TAG, e.getMessage(), e);
            return parseLocal(phone);
        }

        // The national number is a long turned into plain digits, with no formatting.
        String number = String.valueOf(parsedNumber.getNationalNumber());
        Country countryCode = findCountry(parsedNumber, loadCountries());
        return new PhoneNumber(number, countryCode);
    }
}
