/*
 * Extends the javaluator double evaluator with one-argument sqrt, exp and log10 functions. The
 * static block registers them with the default functions, every instance is built with those
 * parameters, and evaluate computes the three functions with Math.
 */
package ruler.test;

import com.fathzer.soft.javaluator.DoubleEvaluator;
import com.fathzer.soft.javaluator.Function;
import com.fathzer.soft.javaluator.Parameters;

import java.util.Iterator;

public class ExpressionEvaluator extends DoubleEvaluator {
	private static final Function SQRT = new Function("sqrt", 1);
	private static final Function EXP = new Function("exp", 1);
	private static final Function LOG10 = new Function("log10", 1);
	private static final Parameters PARAMS;
	
	static {
		PARAMS = DoubleEvaluator.getDefaultParameters();
		PARAMS.add(SQRT);
		PARAMS.add(EXP);
		PARAMS.add(LOG10);
	}
	
	
    public ExpressionEvaluator() {
		super(PARAMS);
	}

	@Override
   protected Double evaluate(Function function, Iterator<Double> arguments, Object evaluationContext) {
       // Comparing by identity works because the parser hands back the very Function objects
       // registered in PARAMS. Every other function falls through to the built-in handling.
       if (function==SQRT) {
           return Math.sqrt(arguments.next());
       } 
       if (function==EXP){
           return Math.exp(arguments.next());
       }
       if (function==LOG10){
           return Math.log10(arguments.next());
       }       
       return super.evaluate(function, arguments, evaluationContext);
   }
}
