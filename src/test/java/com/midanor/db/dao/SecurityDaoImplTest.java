package com.midanor.db.dao;

import static org.junit.Assert.assertEquals;

import com.midanor.db.dao.model.Security;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search's ranking over the shipped securities database, opened by the application. */
@RunWith(RobolectricTestRunner.class)
public class SecurityDaoImplTest {

	private static List<String> match(String text) {
		List<String> symbols = new ArrayList<String>();
		for (Security s : OrmDateBaseHelper.getSecuriyDao().matchBySymbol(text))
			symbols.add(s.getSymbol());
		return symbols;
	}

	@Test
	public void ranksSymbolPrefixThenSymbolThenNamePrefixThenNameWithoutDuplicates() {
		// ORCL starts with O; CSCO, GOOG hold it; then names holding it, by name (Oracle not again)
		assertEquals(List.of("ORCL", "CSCO", "GOOG", "AMZN", "GC5", "INTC", "IBM", "XES5", "MSFT"), match("O"));
		// names starting with MI (Micro E-mini.., Microsoft) before those holding it (E-mini..)
		assertEquals(List.of("XES5", "MSFT", "NQ5", "ES5"), match("MI"));
		assertEquals(List.of(), match("QQQ"));
	}

	@Test
	public void aFirstStartWhoseFilesFolderExistsGetsTheShippedDatabase() {
		new File("/data/data/com.midanor.abletrend/files/SECURITIES.db").delete();
		new OrmDateBaseHelper(RuntimeEnvironment.getApplication());
		assertEquals(List.of("XES5", "MSFT", "NQ5", "ES5"), match("MI"));
	}
}
