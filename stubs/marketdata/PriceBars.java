/*
 * Stand-in for the market-data server the app talks to: the price bars it serves. Each symbol has
 * a deterministic random walk of 5-minute bars (seeded by the symbol) on weekdays 09:30-16:00 from
 * 2015-01-05 up to now, aggregated to the interval asked for, with an ATR band and an ATR trailing
 * stop computed from the aggregated bars.
 */
package marketdata;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class PriceBars {

	/** The intervals as the app spells them: minutes, then day, week and month. */
	static final List<String> INTERVALS = Arrays.asList("5", "10", "15", "30", "60", "120", "240", "D", "W", "M");
	/** Row columns of bars(): the base values, then the indicator values (NaN = no value). */
	static final int DATE = 0, TIME = 1, OPEN = 2, HIGH = 3, LOW = 4, CLOSE = 5, VOLUME = 6, BUY_STOP = 7,
			SELL_STOP = 8, ATR1 = 9, ATR2 = 10, FLIP = 11, CROSSED = 12, COLUMNS = 13;

	private static final LocalDate FIRST_DAY = LocalDate.of(2015, 1, 5); // a Monday
	private static final int SESSION_START = 9 * 60 + 30;
	private static final int SLOTS = 78; // 5-minute bars in 09:30-16:00
	private static final int ATR_PERIOD = 14;
	private static final double STOP_ATRS = 2.5, BAND_ATRS = 3;

	private final Map<String, float[]> closes = new HashMap<String, float[]>();

	/**
	 * The bars of symbol at interval that have started by now, oldest first: the count newest
	 * ones older than before (yyyyMMddHHmmss as a number), and at least 2 when the series has them.
	 */
	List<double[]> bars(String symbol, String interval, long before, int count, LocalDateTime now) {
		int today = tradingDays(now.toLocalDate());
		int fullDays = now.getDayOfWeek().getValue() <= 5 ? today - 1 : today;
		int minute = now.getHour() * 60 + now.getMinute();
		int todaySlots = fullDays < today ? Math.max(0, Math.min(SLOTS, Math.floorDiv(minute - SESSION_START, 5) + 1)) : 0;
		int n = fullDays * SLOTS + todaySlots;
		float[] close = closes(symbol, n);
		long seed = symbol.hashCode();
		int minutes = Character.isDigit(interval.charAt(0)) ? Integer.parseInt(interval) : 0;

		ArrayDeque<double[]> out = new ArrayDeque<double[]>();
		Trend trend = new Trend();
		double[] bar = null, spare = null;
		long bucket = -1;
		LocalDate date = null;
		for (int i = 0; i <= n; i++) {
			int day = i / SLOTS, slot = i % SLOTS;
			if (i < n && (date == null || slot == 0))
				date = FIRST_DAY.plusDays(day / 5 * 7 + day % 5);
			long key = i == n ? -2 : minutes > 0 ? day * 1000L + slot * 5 / minutes
					: interval.equals("D") ? day : interval.equals("W") ? day / 5
					: date.getYear() * 12 + date.getMonthValue();
			if (bar != null && key != bucket) {
				trend.step(bar);
				if (bar[DATE] * 1000000 + bar[TIME] >= before && out.size() >= 2)
					break;
				out.add(bar);
				if (out.size() > count)
					spare = out.removeFirst();
				bar = null;
			}
			if (i == n)
				break;
			double o = i == 0 ? close[0] : close[i - 1], c = close[i];
			double h = Math.max(o, c) * (1 + 0.0012 * unit(seed, i, 0));
			double l = Math.min(o, c) * (1 - 0.0012 * unit(seed, i, 1));
			int v = 100 + (int) (4900 * unit(seed, i, 2));
			if (bar == null) {
				bucket = key;
				int start = minutes > 0 ? SESSION_START + slot * 5 / minutes * minutes : 0;
				bar = spare != null ? spare : new double[COLUMNS];
				spare = null;
				bar[DATE] = date.getYear() * 10000 + date.getMonthValue() * 100 + date.getDayOfMonth();
				bar[TIME] = minutes > 0 ? start / 60 * 10000 + start % 60 * 100 : 0;
				bar[OPEN] = o;
				bar[HIGH] = h;
				bar[LOW] = l;
				bar[VOLUME] = 0;
			}
			bar[HIGH] = Math.max(bar[HIGH], h);
			bar[LOW] = Math.min(bar[LOW], l);
			bar[CLOSE] = c;
			bar[VOLUME] += v;
		}
		return new ArrayList<double[]>(out);
	}

	static double round(double price) {
		return Math.round(price * 100) / 100.0;
	}

	/** Trading days (weekdays) from FIRST_DAY through day. */
	private static int tradingDays(LocalDate day) {
		long days = ChronoUnit.DAYS.between(FIRST_DAY, day);
		return (int) (days / 7 * 5 + Math.min(days % 7 + 1, 5));
	}

	/** The first n 5-minute closes of symbol; the same walk however far it has been drawn. */
	private synchronized float[] closes(String symbol, int n) {
		float[] c = closes.get(symbol);
		if (c == null || c.length < n) {
			Random random = new Random(symbol.hashCode());
			double base = Math.log(20 + Math.floorMod(symbol.hashCode(), 480)), price = base;
			c = new float[n + 10 * SLOTS];
			for (int i = 0; i < c.length; i++) {
				price += 0.0018 * random.nextGaussian() - 0.00002 * (price - base);
				c[i] = (float) Math.exp(price);
			}
			closes.put(symbol, c);
		}
		return c;
	}

	/** A number in [0, 1) fixed by seed, bar and k (splitmix64). */
	private static double unit(long seed, int bar, int k) {
		long z = seed * 0x9E3779B97F4A7C15L + bar * 3L + k;
		z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
		z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
		return ((z ^ (z >>> 31)) >>> 11) * 0x1.0p-53;
	}

	/**
	 * Wilder's ATR over ATR_PERIOD bars; the band is close +- BAND_ATRS ATRs and the trailing stop
	 * trails STOP_ATRS ATRs from the close, inside the band: a sell stop under a rising market, a
	 * buy stop over a falling one. A close through the stop flips it (FLIP +1 up, -1 down;
	 * CROSSED = the stop crossed).
	 */
	private static final class Trend {
		private double prevClose = Double.NaN, atr = Double.NaN, trSum, stop = Double.NaN;
		private int seen;
		private boolean up = true;

		void step(double[] bar) {
			for (int k = OPEN; k <= CLOSE; k++)
				bar[k] = round(bar[k]);
			double c = bar[CLOSE], h = bar[HIGH], l = bar[LOW];
			double tr = Double.isNaN(prevClose) ? h - l
					: Math.max(h - l, Math.max(Math.abs(h - prevClose), Math.abs(l - prevClose)));
			prevClose = c;
			seen++;
			if (seen < ATR_PERIOD)
				trSum += tr;
			else
				atr = seen == ATR_PERIOD ? (trSum + tr) / ATR_PERIOD : (atr * (ATR_PERIOD - 1) + tr) / ATR_PERIOD;
			Arrays.fill(bar, BUY_STOP, COLUMNS, Double.NaN);
			if (Double.isNaN(atr))
				return;
			bar[FLIP] = 0;
			if (Double.isNaN(stop)) {
				stop = c - STOP_ATRS * atr;
			} else if (up ? c < stop : c > stop) {
				bar[CROSSED] = stop;
				bar[FLIP] = up ? -1 : 1;
				up = !up;
				stop = up ? c - STOP_ATRS * atr : c + STOP_ATRS * atr;
			} else {
				stop = up ? Math.max(stop, c - STOP_ATRS * atr) : Math.min(stop, c + STOP_ATRS * atr);
			}
			bar[up ? SELL_STOP : BUY_STOP] = stop;
			bar[ATR1] = c + BAND_ATRS * atr;
			bar[ATR2] = c - BAND_ATRS * atr;
		}
	}
}
